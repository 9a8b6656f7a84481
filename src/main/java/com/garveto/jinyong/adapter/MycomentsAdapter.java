/*
 * Feeds an expandable list of the user's comments: each MyCommentTo is a group, and its replies
 * supply that group's children. A group row shows the comment text and a label for what it
 * answered, taken from the first non-null target in reply_to. A child row shows who replied to
 * whom, with the logged-in account's nickname shown as a self label. The time and divider appear
 * once per comment block: on the group row when there are no replies, otherwise only on the last
 * child. setData swaps in a new list and refreshes the view.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RepliesEntity;
import com.garveto.jinyong.to.AccountDataProductTo;
import com.garveto.jinyong.to.MyCommentTo;
import com.garveto.jinyong.utils.TimeUtil;

import java.util.List;

public class MycomentsAdapter extends BaseExpandableListAdapter  {
    private Context context;
    private List<MyCommentTo> list;
    /**
     * Kept as a field but reset and reassigned on every getGroupView call; getChildView uses its
     * own local holder instead.
     */
    private ViewHolder holder;

    public MycomentsAdapter(Context context,List<MyCommentTo> list) {
        this.context=context;
        this.list=list;
    }

    public void setData(List<MyCommentTo> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // list must be non-null, since its size is read directly.
        if(list.size()==0)
            return 0;
        else
        return list.size();    }

    @Override
    public int getChildrenCount(int groupPosition) {
        MyCommentTo to=list.get(groupPosition);
        // A null replies list and an empty one both give zero children.
        if(to.replies==null || to.replies.size()==0){
            return 0;
        }
        return to.replies.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes replies is non-null, which holds whenever getChildrenCount reported children for
        // this group.
        return list.get(groupPosition).replies.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so the list is told they can't be relied on across data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        holder=null;
        if(view==null){
            view=View.inflate(context, R.layout.item_group_my_comments, null);
            holder=new ViewHolder();
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }
        MyCommentTo to=list.get(groupPosition);
        // Hidden on every bind because a recycled row may still show the nickname from an earlier
        // root_comment row.
        holder.comment_reply_to_nickname.setVisibility(View.GONE);
        AccountDataProductTo reply_to=to.reply_to;
        // A comment without replies ends its block on the group row, so the time and divider show
        // here; otherwise getChildView shows them on the last reply.
        if(to.replies ==null || to.replies.size()==0){
            holder.divider.setVisibility(View.VISIBLE);
            holder.comment_tv_time.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
            holder.comment_tv_time.setVisibility(View.GONE);
        }
        holder.comment_tv_content.setText(to.content);//评论内容
        holder.comment_tv_time.setText(TimeUtil.getTimeGap(to.created_at));//评论时间
        // Cleared first so a recycled row never keeps an old title when no target matches or the
        // matched title is null.
        holder.comment_book.setText("");
        // The first non-null target in the order book, comic, event, post, cartoon, root_comment
        // decides the label. For example, a reply_to with both comic and post set shows the comic
        // title.
        if(reply_to!=null){
            if(reply_to.book!=null){
                if(reply_to.book.bundle_title!=null){
                    holder.comment_book.setText(reply_to.book.bundle_title);//评论对象
                }
            }else if(reply_to.comic!=null){
                if(reply_to.comic.title!=null){
                    holder.comment_book.setText(reply_to.comic.title);//漫画名字
                }
            }else if(reply_to.event!=null){
                if(reply_to.event.title!=null){
                    holder.comment_book.setText(reply_to.event.title);
                }
            }else if(reply_to.post!=null){//动态
                if(reply_to.post.title!=null){
                    holder.comment_book.setText(reply_to.post.title);
                }
            }else if(reply_to.cartoon!=null){
                if(reply_to.cartoon.title!=null){
                    holder.comment_book.setText(reply_to.cartoon.title);
                }
            }else if(reply_to.event!=null){
                holder.comment_reply_to_nickname.setVisibility(View.GONE);
                if(reply_to.event.subtitle!=null){
                holder.comment_book.setText(reply_to.event.subtitle);
            }
            }else if(reply_to.root_comment!=null){//动态评论
                if(to.reply_to.root_comment != null) {
                    holder.comment_reply_to_nickname.setVisibility(View.VISIBLE);
                    // Compares against the logged-in account's nickname; this assumes
                    // root_comment.account and its nickname are non-null.
                    if (to.reply_to.root_comment.account.nickname.equals(MyApplication.getAccount().nickname)) {//名字
                        holder.comment_reply_to_nickname.setText(R.string.my);
                    } else {
                        holder.comment_reply_to_nickname.setText(to.reply_to.root_comment.account.nickname);//名字
                    }
                    // The colon prefix makes the text read on from the nickname view, for example
                    // a name followed by ":nice chapter".
                    holder.comment_book.setText(":" + to.reply_to.root_comment.content);//对象
                }
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
       ViewHolder2 holder;
        if(view==null){
            view=View.inflate(context, R.layout.item_my_comment_childview, null);
            holder=new ViewHolder2();
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else {
            holder=(ViewHolder2) view.getTag();
        }
        MyCommentTo to=list.get(groupPosition);
        if(to.replies !=null) {
            RepliesEntity entity=to.replies.get(childPosition);
            // The same nickname check as the group row; entity.account.nickname must be non-null.
            if(entity.account.nickname.equals(MyApplication.getAccount().nickname)){//名字
                holder.replay_tv_id1.setText("我");
            }else {
                holder.replay_tv_id1.setText(entity.account.nickname);//名字
            }
            // When reply_to_whom is set, the connector view and the second name are shown;
            // otherwise both are hidden so recycled rows don't keep them.
            if(entity.reply_to_whom!=null){
                holder.replay_tv.setVisibility(View.VISIBLE);
                holder.replay_tv_id2.setVisibility(View.VISIBLE);
                if(entity.reply_to_whom.nickname.equals(MyApplication.getAccount().nickname)){
                    holder.replay_tv_id2.setText("我");
                }else {
                    holder.replay_tv_id2.setText(entity.reply_to_whom.nickname);
                }

            }else {
                holder.replay_tv_id2.setVisibility(View.GONE);
                holder.replay_tv.setVisibility(View.GONE);
            }
            holder.replay_tv_content.setText(entity.content);
            // Only the last reply closes the block. With 3 replies, childPosition 2 shows the
            // divider and a time taken from the parent comment's created_at, not from the reply.
            if(childPosition==to.replies.size()-1) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.tv_comment_time.setText(TimeUtil.getTimeGap(to.created_at));
                holder.tv_comment_time.setVisibility(View.VISIBLE);
            }else {
                holder.divider.setVisibility(View.GONE);
                holder.tv_comment_time.setVisibility(View.GONE);

            }
        }
            return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Fields filled from the group layout by id through ViewUtils.inject in getGroupView.
     */
    private class ViewHolder {
        @ViewInject(R.id.comment_tv_content)
        public TextView comment_tv_content = null;
        @ViewInject(R.id.divider)
        public View divider= null;
        @ViewInject(R.id.comment_tv_time)
        public TextView comment_tv_time = null;
        @ViewInject(R.id.comment_book)
        public TextView comment_book = null;
        @ViewInject(R.id.comment_reply_to_nickname)
        public TextView comment_reply_to_nickname = null;

    }

    /**
     * Fields filled from the child layout by id through ViewUtils.inject in getChildView.
     */
    private class ViewHolder2 {
        @ViewInject(R.id.reply_tv_id1)
        public TextView replay_tv_id1 = null;
        @ViewInject(R.id.reply_tv)
        public TextView replay_tv = null;
        @ViewInject(R.id.reply_tv_id2)
        public TextView replay_tv_id2 = null;
        @ViewInject(R.id.reply_tv_content)
        public TextView replay_tv_content = null;
        @ViewInject(R.id.tv_comment_time)
        public TextView tv_comment_time = null;
        @ViewInject(R.id.reply_tv_more)
        public TextView replay_tv_more = null;
        @ViewInject(R.id.divider)
        public View divider = null;
    }
}
