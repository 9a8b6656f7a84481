/*
 * Feeds an expandable list in which each group is a comment and its children are its replies, with
 * at most five replies shown per comment. Group rows show avatar, nickname, comment text clipped
 * to three lines, relative time, and like and reply counts. Child rows show the replier, an
 * optional reply target and the text. MyOnClickListener handles like taps and the "more" link
 * under the fifth reply. It reads the comment id and liked state stored on the tapped view, then
 * either calls the CallBack or opens the comment screen.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RepliesEntity;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.TimeUtil;
import com.garveto.jinyong.utils.ZanChooseUtils;

import java.util.List;

public class EventCommentAdapter extends BaseExpandableListAdapter {

    /**
     * Comments in display order; it must be non-null, because getGroupCount reads its size
     * directly.
     */
    private List<CommentEntity> mData;
    private Context context;
    /**
     * Shared holder field, reset on every group bind and meaningful only during that bind.
     */
    private ViewHolder holder;
    private EventCommentAdapter.CallBack callBack;
    private Boolean hasLiked = false;
    private boolean isFirst = true;

    /**
     * Implemented by the host to act on like and unlike taps for a comment id.
     */
    public interface CallBack {
        void addCommentlike(String commentId);

        void delCommentlike(String commentId);
    }

    public EventCommentAdapter(Context context, List<CommentEntity> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * Without a callback, like taps do nothing after the login check.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getGroupCount() {
        if(mData.size()==0){
            return 0;
        }
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Caps the visible replies at five; e.g. 8 replies yield 5 children, and 3 replies yield
        // 3.
        int replyCount = mData.get(groupPosition).replies.size();
        if (replyCount > 5) {
            return 5;
        }
        return replyCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).replies.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Fixed ids, together with hasStableIds returning false, mean the list tracks rows by
        // position only.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_underword_details_talk_v2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so recycled rows always clip comment text to three lines with an
        // ellipsis at the end.
        holder.comment_tv_content.setEllipsize(TextUtils.TruncateAt.END);//ellipsize值end表示省略号显示在尾部
        holder.comment_tv_content.setMaxLines(3);
        CommentEntity commentEntity = mData.get(groupPosition);
        ImageLoaderUtils.touIcon(context, holder.comment_iv_icon, commentEntity.account.head);
        holder.comment_tv_user_id.setText(commentEntity.account.nickname);
        holder.comment_tv_content.setText(commentEntity.content);
        holder.comment_tv_time.setText(TimeUtil.getTimeGap(commentEntity.created_at));
        // The comment id is stored as the content description and the liked flag as the tag. The
        // click listener reads both back to choose between like and unlike.
        holder.comment_tv_zan.setContentDescription(String.valueOf(commentEntity.id));
        holder.comment_tv_zan.setTag(commentEntity.has_liked);
        // ZanChooseUtils switches the like view between its liked and unliked look.
        if (commentEntity.has_liked) {
            ZanChooseUtils.addZan(context, holder.comment_tv_zan);
        } else {
            ZanChooseUtils.delZan(context, holder.comment_tv_zan);
        }
        holder.comment_tv_zan.setText(commentEntity.count_of_likes + "");
        holder.comment_tv_content_of_replay.setText(commentEntity.count_of_replies + "");
        holder.comment_tv_content_of_replay.setTag(commentEntity);
        // A fresh listener is set on each bind; it keeps no state of its own and reads everything
        // from the tapped view.
        holder.comment_tv_zan.setOnClickListener(new EventCommentAdapter.MyOnClickListener());
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_underword_details_talk_details_v2, null);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        RepliesEntity replies = mData.get(groupPosition).replies.get(childPosition);
        holder2.reply_tv_id1.setText(replies.account.nickname);
        // The reply-to label and target name appear only when the reply is addressed to another
        // user.
        if (replies.reply_to_whom != null) {
            holder2.reply_tv.setVisibility(View.VISIBLE);
            holder2.reply_tv_id2.setVisibility(View.VISIBLE);
            holder2.reply_tv_id2.setText(replies.reply_to_whom.nickname);
        } else {
            holder2.reply_tv.setVisibility(View.GONE);
            holder2.reply_tv_id2.setVisibility(View.GONE);
        }
        holder2.reply_tv_content.setText(replies.content);
        // The "more" link appears only on the last shown child, and only when there are more than
        // five replies. With 8 replies it shows under the fifth; with exactly 5 it stays hidden.
        if (isLastChild && mData.get(groupPosition).replies.size() > 5) {
            // Stores the parent comment's id for the click handler to open the full thread.
            holder2.reply_tv_more.setContentDescription("" + mData.get(groupPosition).id);
            holder2.reply_tv_more.setVisibility(View.VISIBLE);
            holder2.reply_tv_more.setOnClickListener(new EventCommentAdapter.MyOnClickListener());

        } else {
            holder2.reply_tv_more.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolder {
        ImageView comment_iv_icon = null;
        TextView comment_tv_user_id = null;
        TextView comment_tv_content = null;
        TextView comment_tv_time = null;
        TextView comment_tv_zan = null;
        TextView comment_tv_content_of_replay = null;

        public ViewHolder(View view) {
            comment_iv_icon = (ImageView) view.findViewById(R.id.comment_iv_icon);
            comment_tv_user_id = (TextView) view.findViewById(R.id.comment_tv_user_id);
            comment_tv_content = (TextView) view.findViewById(R.id.comment_tv_content);
            comment_tv_time = (TextView) view.findViewById(R.id.comment_tv_time);
            comment_tv_zan = (TextView) view.findViewById(R.id.comment_tv_zan);
            comment_tv_content_of_replay = (TextView) view.findViewById(R.id.comment_tv_content_of_reply);
        }
    }

    public class ViewHolder2 {
        TextView reply_tv_id1 = null;
        TextView reply_tv = null;
        TextView reply_tv_id2 = null;
        TextView reply_tv_content = null;
        TextView reply_tv_more = null;

        public ViewHolder2(View view) {
            reply_tv_id1 = (TextView) view.findViewById(R.id.reply_tv_id1);
            reply_tv = (TextView) view.findViewById(R.id.reply_tv);
            reply_tv_id2 = (TextView) view.findViewById(R.id.reply_tv_id2);
            reply_tv_content = (TextView) view.findViewById(R.id.reply_tv_content);
            reply_tv_more = (TextView) view.findViewById(R.id.reply_tv_more);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_tv_zan:
                    // The tag was set from has_liked in getGroupView, so a liked comment triggers
                    // an unlike and an unliked one a like.
                    boolean hasliked = (boolean) v.getTag();
                    String commentId = v.getContentDescription().toString();
                    // The callback is reached only when checkLogin returns true.
                    if (MyApplication.checkLogin(context)) {
                        if (hasliked) {
                            if (callBack != null) {
                                callBack.delCommentlike(commentId);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.addCommentlike(commentId);
                            }
                        }
                    }
                    break;
                case R.id.reply_tv_more:
                    // Reads the comment id stored by getChildView and opens the comment screen for
                    // it.
                    String commentId2 = v.getContentDescription().toString();
                    ActivityRequest.goCommentActivity(context, commentId2);
                    break;
            }
        }
    }
}
