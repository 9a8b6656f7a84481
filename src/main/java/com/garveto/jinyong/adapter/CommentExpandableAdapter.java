/*
 * Shows comments as an expandable list. Each group row is one comment, with avatar, nickname, a
 * three-line preview, relative time, like count and reply count; each child row is one of its
 * replies. At most five replies are shown per comment, and when a comment has more, the last shown
 * reply carries a button that opens the comment screen by comment id. Like taps go through a
 * shared click handler: it checks login, reads the comment id and liked state stored on the
 * button, and reports like or unlike to the listener set through setListener. The adapter never
 * changes like state itself, so the button shows a new state only after the comment data changes
 * and the rows are rebound.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RepliesEntity;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LikeIconHelper;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.List;

public class CommentExpandableAdapter extends BaseExpandableListAdapter{
    /**
     * Optional. While it is null, a like or unlike tap after login reports nothing.
     */
    private OnCommentActionListener listener;

	private Context context;
    /**
     * Held as given and never null-checked here, so it must be non-null before the list asks for
     * counts.
     */
    private List<CommentEntity> comments;
    public interface OnCommentActionListener {
    	void onLike(String commentId);
    	void onUnlike(String commentId);
    }
    public CommentExpandableAdapter(Context context,
			List<CommentEntity> comments) {
		super();
		this.context = context;
		this.comments = comments;
	}
    /**
     * Holds the group row holder bound most recently; each getGroupView call overwrites it.
     */
    private CommentViewHolder holder;
    
    private Boolean pendingFlag=false;
	private boolean enabled=true;
    public void setListener(OnCommentActionListener listener) {
		this.listener = listener;
	}
    
    @Override
	public Object getChild(int groupPosition, int childPosition) {
        return comments.get(groupPosition).replies.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        ReplyViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_underword_details_talk_details_v2,
                    null);
            holder = new ReplyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ReplyViewHolder) view.getTag();
        }

        RepliesEntity data = comments.get(groupPosition).replies.get(childPosition);
        holder.fromUser.setText(data.account.nickname);
        // A reply addressed to someone shows the reply tag and that user's nickname; otherwise the
        // tag is hidden.
        if (data.reply_to_whom != null) {
            holder.replyTag.setVisibility(View.VISIBLE);
            holder.toUser.setText(data.reply_to_whom.nickname);
        } else {
            holder.replyTag.setVisibility(View.GONE);
        }
        holder.replyText.setText(data.content);

        // The more button appears only on the last shown child, and only when the comment has more
        // than five replies. For example, eight replies give five children, and the fifth shows
        // the button. The comment id goes into the button's content description for the click
        // handler.
        if (isLastChild && comments.get(groupPosition).replies.size() > 5) {
            holder.moreButton.setContentDescription(comments.get(groupPosition).id + "");
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new ActionClickListener());
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        return view;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = comments.get(groupPosition).replies.size();
        // Caps the shown replies at five, matching the check in getChildView that shows the more
        // button.
        return count > 5 ? 5 : count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (comments.size() == 0)
            return 0;

        return comments.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        holder = null;
        if (view == null) {
            view = View.inflate(context,
                    R.layout.view_underword_details_talk_v2, null);
            holder = new CommentViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        // The ellipsis and the three-line limit are applied again on each bind, recycled rows
        // included.
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        holder.content.setMaxLines(3);
        CommentEntity data = comments.get(groupPosition);
        ImageLoader.loadAvatar(context, holder.icon, data.account.head);
        holder.userId.setText(data.account.nickname);
        holder.content.setText(data.content);
        holder.time.setText(TimeUtils.formatRelativeTime(data.created_at));
        // The comment id and the has_liked flag are stored on the like button itself, because the
        // shared click handler receives only the clicked view.
        holder.likeButton.setContentDescription(String.valueOf(data.id));
        holder.likeButton.setTag(data.has_liked);
        if (data.has_liked) {
			LikeIconHelper.setLiked(context, holder.likeButton);
        } else {
			LikeIconHelper.setUnliked(context, holder.likeButton);
        }
        holder.likeButton.setText(data.count_of_likes + "");
        holder.replyContent.setText(data.count_of_replies + "");
        holder.replyContent.setTag(data);
        // A new handler is set on each bind. It holds no state and takes all its data from the
        // clicked view.
        holder.likeButton.setOnClickListener(new ActionClickListener());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public class CommentViewHolder {
        ImageView icon = null;
        TextView userId = null;
        TextView content = null;
        TextView time = null;
        TextView likeButton = null;
        TextView replyContent = null;

        public CommentViewHolder(View view) {
            super();
            icon =  view.findViewById(R.id.comment_iv_icon);
            userId =  view.findViewById(R.id.comment_tv_user_id);
            content = view.findViewById(R.id.comment_tv_content);
            time = view.findViewById(R.id.comment_tv_time);
            likeButton =  view.findViewById(R.id.comment_tv_zan);
            replyContent =  view.findViewById(R.id.comment_tv_content_of_reply);
        }

    }

    /**
     * Tells actions apart by the clicked view's id, so it acts only on the like button and more
     * button ids; any other view falls through and does nothing.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_tv_zan:
                    // The tag holds the boolean set in getGroupView. Tapping a liked comment
                    // requests an unlike, and tapping an unliked one requests a like.
                    boolean hasLiked = (boolean) v.getTag();
                    String commentId = v.getContentDescription().toString();
                    // Stops here when checkLogin returns false, so no like or unlike reaches the
                    // listener.
                    if (!MyApplication.checkLogin(context)) {
                        return;
                    }
                    if (hasLiked) {
                        if (listener != null)
                            listener.onUnlike(commentId);
                    } else {
                        if (listener != null)
                            listener.onLike(commentId);
                    }
                    break;
                case R.id.reply_tv_more:
                    // The content description holds the comment id set in getChildView.
                    Navigator.openComment(context, v.getContentDescription().toString());
                    break;
            }
        }
    }

    public class ReplyViewHolder {
        TextView fromUser = null;
        TextView replyTag = null;
        TextView toUser = null;
        TextView replyText = null;
        TextView moreButton = null;

        public ReplyViewHolder(View view) {
            super();
            fromUser = view.findViewById(R.id.reply_tv_id1);
            replyTag = view.findViewById(R.id.reply_tv);
            toUser = view.findViewById(R.id.reply_tv_id2);
            replyText = view.findViewById(R.id.reply_tv_content);
            moreButton = view.findViewById(R.id.reply_tv_more);

        }

    }
}
