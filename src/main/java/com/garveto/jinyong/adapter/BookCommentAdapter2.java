/*
 * Binds comments to an expandable list. Each group row is one comment, showing avatar, nickname,
 * text, time, like count and reply count. Its children are at most its first five replies. Liked
 * state per group lives in mMap, and that one map becomes the tag of every group's like view.
 * Binding reads it after the first full pass, and the click handler reads it to choose between
 * removing and adding a like. A tap on the more link under a last child opens BookCommentActivity2
 * for that comment.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.BookCommentActivity2;
import com.garveto.jinyong.callback.GoodRequestCallBack;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.CommentsTo;
import com.garveto.jinyong.to.ReplyTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.TimeUtil;
import com.garveto.jinyong.utils.ZanChooseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCommentAdapter2 extends BaseExpandableListAdapter {

    private List<CommentsTo> mData;
    private LinearLayout book_details_ll_comment;
    /**
     * Static, so every instance of this adapter shares it. It starts true, and getGroupView sets
     * it false once the last group has been bound.
     */
    public static boolean isFirst = true;
    private EditText book_details_et_comment;
    private Context context;
    /**
     * Maps group position to liked state. It is filled from each comment's isHas_liked() on first
     * bind and held as the tag of each like view, so all groups read and write this same map.
     */
    private Map<Integer, Boolean> mMap;
    private Map<Map<Integer, Integer>, View> lmap;
    private Map<Integer, Integer> mHashMap;
    private List mList;


    public BookCommentAdapter2(Context context, List<CommentsTo> data, LinearLayout book_details_ll_comment, EditText book_details_et_comment) {
        this.context = context;
        mData = data;
        this.book_details_ll_comment = book_details_ll_comment;
        this.book_details_et_comment = book_details_et_comment;
        mMap = new HashMap();
        lmap = new HashMap<>();
        mHashMap = new HashMap<>();
        mList = new ArrayList();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Caps the children at five. A comment with 8 loaded replies shows 5 rows, and the rest
        // are reached through the more link on the last child.
        int size = mData.get(groupPosition).getReplies().size();
        if (size > 5) {
            return 5;
        } else {
            return size;
        }


    }

    @Override
    public Object getGroup(int groupPosition) {

        return mData.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return mData.get(groupPosition).getReplies().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Overwritten on each getGroupView call, so after a bind it holds the row bound last.
     */
    public ViewHolder holder;

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        holder = null;
        // A recycled row brings its holder in its tag. A new row is inflated, and xUtils fills its
        // fields from the @ViewInject ids in ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_underword_details_talk_v2, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentsTo to = mData.get(groupPosition);

        // Long comments are cut to three lines with a trailing ellipsis. This is set on every
        // bind.
        holder.comment_tv_content.setEllipsize(TextUtils.TruncateAt.END);
        holder.comment_tv_content.setMaxLines(3);

        ImageLoaderUtils.touIcon(context, holder.comment_iv_icon, to.getAccount().getHead());
        holder.comment_tv_user_id.setText(to.getAccount().getNickname());
        holder.comment_tv_content.setText(to.getContent());
        holder.comment_tv_time.setText(TimeUtil.getTimeGap(to.getCreated_at()));
        // The comment id travels as the like view's content description, and MyOnClickListener
        // reads it back as the request id.
        holder.comment_tv_zan.setContentDescription("" + to.getId());

        // On the first pass, on a view with no tag yet, or for a group with no recorded state, the
        // state comes from the comment and is recorded in mMap. Later binds read the tagged map
        // instead of the data, so a value written into that map wins over isHas_liked().
        if (isFirst || holder.comment_tv_zan.getTag() == null
                || ((Map) holder.comment_tv_zan.getTag()).get(groupPosition) == null) {
            if (to.isHas_liked()) {
                ZanChooseUtils.hasZan(context, holder.comment_tv_zan);
            } else {
                ZanChooseUtils.noZan(context, holder.comment_tv_zan);
            }
            mMap.put(groupPosition, to.isHas_liked());
            holder.comment_tv_zan.setTag(mMap);

            // Only binding the last group ends the first pass. With 10 comments, isFirst stays
            // true until group 9 is bound, however often earlier groups were bound.
            if (groupPosition == mData.size() - 1) {
                isFirst = false;
            }
        } else {
            if ((boolean) ((Map) holder.comment_tv_zan.getTag()).get(groupPosition)) {
                ZanChooseUtils.hasZan(context, holder.comment_tv_zan);
            } else {
                ZanChooseUtils.noZan(context, holder.comment_tv_zan);
            }
        }
        // The count text comes from the comment on every bind, while the liked style may come from
        // mMap.
        holder.comment_tv_zan.setText(to.getCount_of_likes() + "");
        holder.comment_tv_content_of_replay.setText(to.getCount_of_replies() + "");
        holder.comment_tv_content_of_replay.setTag(to);


        // Each bind makes a new listener that carries this group's position, so a click looks up
        // the right entry in mMap.
        holder.comment_tv_zan.setOnClickListener(new MyOnClickListener(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        if (lmap.get(mHashMap.get(groupPosition)) == null) {
            convertView = View.inflate(context, R.layout.view_underword_details_talk_details_v2, null);
            holder2 = new ViewHolder2();
            ViewUtils.inject(holder2, convertView);
            convertView.setTag(holder2);
            mHashMap.put(groupPosition, childPosition);
            lmap.put(mHashMap, convertView);
        } else {
            convertView = lmap.get(mHashMap.get(groupPosition));
            holder2 = (ViewHolder2) convertView.getTag();
        }
        // childPosition stays below five because of getChildrenCount, so only the first five
        // replies of the list are shown.
        ReplyTo to = mData.get(groupPosition).getReplies().get(childPosition);
        holder2.replay_tv_id1.setText(to.getAccount().getNickname());
        // A reply addressed to someone shows the label and that person's nickname. Otherwise the
        // label is hidden.
        if (to.getReply_to_whom() != null) {
            holder2.replay_tv.setVisibility(View.VISIBLE);
            holder2.replay_tv_id2.setText(to.getReply_to_whom().getNickname());
        } else {
            holder2.replay_tv.setVisibility(View.GONE);
        }
        holder2.replay_tv_content.setText(to.getContent());
        // The more link appears only on the last shown child, and only when the comment's
        // count_of_replies field is over five. For example, a count of 12 with 5 rows shown puts
        // it under child 4. The comment id goes through the content description for the click
        // handler.
        if (isLastChild && mData.get(groupPosition).getCount_of_replies() > 5) {
            holder2.replay_tv_more.setContentDescription("" + mData.get(groupPosition).getId());
            holder2.replay_tv_more.setVisibility(View.VISIBLE);
            holder2.replay_tv_more.setOnClickListener(new MyOnClickListener(groupPosition));

        }


        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both the like view and the more link use this listener. onClick tells them apart by view id
     * and uses the group position given at bind time.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private final int groupPosition;

        public MyOnClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_tv_zan:
                    // The tag is mMap as set in getGroupView, and the content description holds
                    // the comment id as a string.
                    Map map = (Map) v.getTag();
                    String commentId = v.getContentDescription().toString();
                    if (MyApplication.checkLogin(context)) {
                        // Nothing is sent unless MyApplication.checkLogin returns true. The stored
                        // liked state then picks the request: true removes the like and false adds
                        // one. GoodRequestCallBack gets the clicked view and group position.
                        if ((boolean) (map.get(groupPosition))) {
                            //删除赞
                            Log.e("TAG", "删除赞");
                            HttpHelper.delCommentlike(commentId, new GoodRequestCallBack(context, v, groupPosition));

                        } else {
                            //加赞
                            Log.e("TAG", "增加赞");
                            HttpHelper.addCommentlike(commentId, new GoodRequestCallBack(context, v, groupPosition));


                        }
                    }
                    break;

                case R.id.replay_tv_more:
                    Intent intent = new Intent(context, BookCommentActivity2.class);
                    // The id was stored as a string in getChildView, so it is parsed back to an
                    // int for the details screen.
                    intent.putExtra("commentId", Integer.parseInt(v.getContentDescription().toString()));
                    context.startActivity(intent);
                    break;
            }
        }
    }

    public class ViewHolder {

        @ViewInject(R.id.comment_iv_icon)
        public ImageView comment_iv_icon = null;
        @ViewInject(R.id.comment_tv_user_id)
        public TextView comment_tv_user_id = null;
        @ViewInject(R.id.comment_tv_content)
        public TextView comment_tv_content = null;
        @ViewInject(R.id.comment_tv_time)
        public TextView comment_tv_time = null;
        @ViewInject(R.id.comment_tv_zan)
        public TextView comment_tv_zan = null;
        @ViewInject(R.id.comment_tv_content_of_replay)
        public TextView comment_tv_content_of_replay = null;

    }

    private class ViewHolder2 {
        @ViewInject(R.id.replay_tv_id1)
        public TextView replay_tv_id1 = null;
        @ViewInject(R.id.replay_tv)
        public TextView replay_tv = null;
        @ViewInject(R.id.replay_tv_id2)
        public TextView replay_tv_id2 = null;
        @ViewInject(R.id.replay_tv_content)
        public TextView replay_tv_content = null;
        @ViewInject(R.id.replay_tv_more)
        public TextView replay_tv_more = null;


    }
}
