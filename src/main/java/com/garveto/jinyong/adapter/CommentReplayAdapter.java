/*
 * Shows one comment's detail as a RecyclerView in which position 0 is the comment itself and the
 * later positions are its replies in order. getItemViewType picks type 1 for the head and 2 for
 * replies, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes position
 * minus one to bindReply. The comment comes from setComment and the replies from setReplies. Only
 * setReplies notifies the view, so setComment should come first or be followed by a refresh. Like
 * taps change the comment in place, and delete, like, unlike, head and reply clicks are posted
 * through EventBusUtils as EventWrapper events.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RepliesEntity;
import com.garveto.jinyong.eventBusEvent.CommentEvent;
import com.garveto.jinyong.eventBusEvent.KeywordEvent;
import com.garveto.jinyong.eventBusEvent.NameEvent;
import com.garveto.jinyong.eventBusEvent.QueryEvent;
import com.garveto.jinyong.eventBusEvent.ReplyEvent;
import com.garveto.jinyong.eventBusEvent.StringValueEvent;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LikeIconHelper;
import com.garveto.jinyong.v3.base.EventWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base RecyclerView.ViewHolder type so that one adapter can return both holder classes.
 */
public class CommentReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter and never replaced; setReplies refills it in place.
     */
    private final List<RepliesEntity> replies;
    private HeadViewHolder headHolder;
    /**
     * Null until setComment is called; while it is null the adapter reports no items, even if
     * replies were set.
     */
    private CommentEntity comment;

    public CommentReplayAdapter(Context context) {
        this.context = context;
        replies = new ArrayList<>();
    }

    public void setComment(CommentEntity comment) {
        // Does not notify; the new head appears on the next notify, such as the one from
        // setReplies.
        this.comment = comment;
    }

    public void setReplies(List<RepliesEntity> replies) {
        // Clears the list and then copies the given items, so later changes to the caller's list
        // are not seen until setReplies is called again.
        this.replies.clear();
        this.replies.addAll(replies);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts one extra item for the head: 3 replies give 4 items, and no replies still give 1
        // while a comment is set.
        return comment != null ? replies.size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            bindHead(comment, (HeadViewHolder) holder);
        } else if (holder instanceof ReplyItemViewHolder) {
            // Positions are shifted by the head: position 1 binds reply 0, and position 3 binds
            // reply 2.
            bindReply(replies, (ReplyItemViewHolder) holder, position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType values are the ones getItemViewType returns: 1 for the head and 2 for
        // replies.
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.comment_head, parent, false);
            headHolder = new HeadViewHolder(v);
            return headHolder;
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_review_detail, parent, false);
            return new ReplyItemViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the head, matching the extra item counted in getItemCount.
        if (position == 0) return 1;
        else return 2;
    }

    private void bindHead(CommentEntity comment, HeadViewHolder holder) {
        holder.nicknameView.setText(comment.account.nickname);
        holder.timeView.setText(comment.created_at);
        // Built as a string so the int is not taken as a resource id.
        holder.likeCountView.setText("" + comment.count_of_likes);
        holder.contentView.setText(comment.content);
        ImageLoader.loadAvatar(context, holder.headIcon, comment.account.head);
        // Icon and colour follow has_liked, the state the like click changes in place.
        if (comment.has_liked) {
            LikeIconHelper.setLikedIcon(context, holder.likeCountView);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color.e66a17));
        } else {
            LikeIconHelper.setUnlikedIcon(context, holder.likeCountView);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color._757270));
        }
        // The head's delete button is hidden on every bind, whoever wrote the comment.
        holder.deleteView.setVisibility(View.GONE);

        // All three views carry the whole CommentEntity for HeadViewHolder.onClick.
        holder.likeCountView.setTag(comment);
        holder.deleteView.setTag(comment);
        holder.headLayout.setTag(comment);
    }

    private void bindReply(List<RepliesEntity> replies, ReplyItemViewHolder holder, int position) {
        RepliesEntity review = replies.get(position);
        ImageLoader.loadAvatar(context, holder.avatarView, review.account.head);
        holder.nameView.setText(review.account.nickname);

        // The content is styled with HTML font tags. A reply to someone gets the reply label, the
        // target's nickname in bold and a colon before the content; other replies get the content
        // alone. Nicknames and content are placed into the markup as they are.
        Spanned contentSpan;
        if (review.reply_to_whom != null) {
            contentSpan = Html.fromHtml("<font color=\"#999694\"  size='12px'>" + context.getString(R.string.label_reply) + " </font><font color=\"#262321\"><b>" + review.reply_to_whom.nickname + "</b><font color=\"#999694\">：</font></font><font color=\"#4d4641\">" + review.content + "</font>");
        } else {
            contentSpan = Html.fromHtml("<font color=\"#4d4641\">" + review.content + "</font>");
        }
        holder.dateView.setText(review.created_at);
        holder.contentView.setText(contentSpan);
        // Delete shows only when a user is logged in, has a nickname, and that nickname equals the
        // replier's. Visibility is set in both branches so recycled rows do not keep the old
        // state.
        if (MyApplication.currentLoginTo() != null && MyApplication.currentLoginTo().nickname != null
                && review.account.nickname.equals(MyApplication.currentLoginTo().nickname)) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        // These tags give ReplyItemViewHolder.onClick the bound reply.
        holder.deleteView.setTag(review);
        holder.replyLayout.setTag(review);
    }

    /**
     * Handles the head's like, delete and body clicks, choosing the action by the clicked view's
     * id.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView headIcon;
        public TextView nicknameView;
        public TextView timeView;
        public TextView likeCountView;
        public TextView contentView;
        public TextView deleteView;
        public LinearLayout headLayout;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);

            headIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nikename);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_zan_num);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            headLayout = (LinearLayout) itemView.findViewById(R.id.comment_head);

            likeCountView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            headLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    DialogUtils.showOkCancelAlert(context,
                            context.getString(R.string.del_comment),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Read from the tag after confirmation; confirming posts a
                                    // KeywordEvent with the comment id.
                                    CommentEntity comment = (CommentEntity) v.getTag();
                                    EventBusUtils.post(new EventWrapper(new KeywordEvent(comment.id)));
                                }
                            },
                            null);
                    break;
                case R.id.tv_zan_num:
                    if (MyApplication.checkLogin(context)) {
                        CommentEntity comment = (CommentEntity) v.getTag();
                        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zan));
                        // Flips has_liked and count_of_likes on the shared entity and redraws.
                        // Unliking posts QueryEvent and liking posts StringValueEvent, each with
                        // the comment id; for example, a like takes 7 likes to 8.
                        if (comment.has_liked) {
                            EventBusUtils.post(new EventWrapper(new QueryEvent(comment.id)));
                            comment.has_liked = false;
                            comment.count_of_likes--;
                            likeCountView.setText("" + comment.count_of_likes);
                            LikeIconHelper.setUnlikedIcon(context, likeCountView);
                            likeCountView.setTextColor(context.getResources().getColor(R.color._757270));
                        } else {
                            EventBusUtils.post(new EventWrapper(new StringValueEvent(comment.id)));
                            comment.has_liked = true;
                            comment.count_of_likes++;
                            likeCountView.setText("" + comment.count_of_likes);
                            LikeIconHelper.setLikedIcon(context, likeCountView);
                            likeCountView.setTextColor(context.getResources().getColor(R.color.e66a17));
                        }
                    }
                    break;
                case R.id.comment_head:
                    // Posts the whole comment entity in a CommentEvent, not only its id.
                    CommentEntity comment = (CommentEntity) v.getTag();
                    EventBusUtils.post(new EventWrapper(new CommentEvent(comment)));
                    break;
            }
        }
    }

    /**
     * Handles delete and tap on a reply row; both read the RepliesEntity from the tag set in
     * bindReply.
     */
    private class ReplyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout replyLayout;
        public ImageView avatarView;
        public TextView nameView;
        public TextView dateView;
        public TextView deleteView;
        public TextView replyLabelView;
        public TextView contentView;
        public TextView replyToNameView;

        public ReplyItemViewHolder(View itemView) {
            super(itemView);

            replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_replay);
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            replyLabelView = (TextView) itemView.findViewById(R.id.tv_replay);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            replyToNameView = (TextView) itemView.findViewById(R.id.tv_name1);

            deleteView.setOnClickListener(this);
            replyLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    DialogUtils.showOkCancelAlert(context,
                            context.getString(R.string.del_comment),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RepliesEntity comment = (RepliesEntity) v.getTag();
                                    // Deleting a reply posts NameEvent with the reply id, a
                                    // different event from the KeywordEvent the head posts.
                                    EventBusUtils.post(new EventWrapper(new NameEvent(comment.id)));
                                }
                            },
                            null);
                    break;
                case R.id.ll_replay:
                    RepliesEntity reply = (RepliesEntity) v.getTag();
                    // Tapping a reply posts the whole entity in a ReplyEvent.
                    EventBusUtils.post(new EventWrapper(new ReplyEvent(reply)));
                    break;
            }
        }
    }
}
