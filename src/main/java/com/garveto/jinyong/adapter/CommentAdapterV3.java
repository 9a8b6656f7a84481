/*
 * Shows a book's comments in a RecyclerView. Each row has an avatar, nickname, time, like count
 * and content, a delete button for the logged-in author, and a nested list of up to four reply
 * rows. onBindViewHolder fills a recycled ViewHolder from a CommentEntity and stores the entity or
 * its ids as view tags. ViewHolder's click and long-click handlers read those tags back instead of
 * tracking a position. Delete, like, unlike and report requests are posted through EventBusUtils
 * wrapped in EventWrapper, and opening a comment's detail goes through Navigator. Like taps also
 * change the entity in place, so the next bind matches.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.ReportActivity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RepliesEntity;
import com.garveto.jinyong.eventBusEvent.KeywordEvent;
import com.garveto.jinyong.eventBusEvent.OpenLinkEvent;
import com.garveto.jinyong.eventBusEvent.QueryEvent;
import com.garveto.jinyong.eventBusEvent.StringValueEvent;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LikeIconHelper;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.widget.MyListview;

import java.util.List;

/**
 * 书籍评论列表
 */
public class CommentAdapterV3 extends RecyclerView.Adapter<CommentAdapterV3.ViewHolder> {

    /**
     * Shared by this adapter and its inner classes for inflating reply rows, reading colours and
     * strings, loading avatars, showing dialogs and navigating.
     */
    private final Context context;

    /**
     * Null until setComments is first called. getItemCount then reports 0, so onBindViewHolder,
     * which does not check for null, is not reached.
     */
    private List<CommentEntity> comments;

    private String TAG = CommentAdapterV3.class.getSimpleName();

    /**
     * Only stores the context; the list arrives later through setComments.
     */
    public CommentAdapterV3(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CommentAdapterV3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so RecyclerView adds the view itself
        // while the layout params still come from the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_comment, parent, false);
        return new CommentAdapterV3.ViewHolder(v);
    }

    //设置更新进来的数据
    public void setComments(List<CommentEntity> comments) {
        // Keeps the caller's list itself, not a copy, so changes the caller makes show up only
        // after a rebind. notifyDataSetChanged makes every visible row rebind.
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, for example before the first setComments.
        return comments != null ? comments.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every field is written on each bind because holders are recycled and would otherwise
        // keep the previous comment's values.
        CommentEntity comment = comments.get(position);
        holder.nicknameView.setText(comment.account.nickname);
        holder.timeView.setText(comment.created_at);
        // Concatenating with an empty string turns the int count into text; setText with a bare
        // int would be read as a string resource id.
        holder.likeCountView.setText("" + comment.count_of_likes);
        holder.contentView.setText(comment.content);
        ImageLoader.loadAvatar(context, holder.headIcon, comment.account.head);
        // Icon and text colour follow has_liked, the same pair the like click switches, so a
        // rebind after a tap shows the state the tap left.
        if (comment.has_liked) {
            LikeIconHelper.setLikedIcon(context, holder.likeCountView);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color.e66a17));
        } else {
            LikeIconHelper.setUnlikedIcon(context, holder.likeCountView);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color._757270));
        }
        // Hidden first and shown only on a match, so a recycled row that showed delete on the
        // user's own comment does not keep it for someone else's.
        holder.deleteView.setVisibility(View.GONE);
        // Ownership is decided by comparing the author's nickname with the logged-in account's,
        // after checking that someone is logged in.
        if (MyApplication.currentLoginTo() != null && comment.account.nickname.equals(MyApplication.currentLoginTo().nickname)) {
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        // A fresh RepliesAdapter is built on every bind; a comment without replies hides the
        // nested list entirely.
        if(comment.replies.size()>0){
            holder.repliesList.setVisibility(View.VISIBLE);
            holder.repliesList.setAdapter(new RepliesAdapter(comment));

        }else {
            holder.repliesList.setVisibility(View.GONE);
        }
        // These tags carry the bound data to the click handlers: the like and delete views hold
        // the whole CommentEntity, and the comment layout holds only its id, which is later cast
        // to String.
        holder.likeCountView.setTag(comment);
        holder.deleteView.setTag(comment);
        holder.commentLayout.setTag(comment.id);
        // Keyed: Glide keeps its request in the avatar's plain tag.
        holder.headIcon.setTag(R.id.iv_head_icon, comment.account.id);
    }


    //评论列表下的 内容回复 列表
    private class RepliesAdapter extends BaseAdapter {

        /**
         * Holds the comment's own reply list, not a copy, and the comment itself for the id used
         * by the see-more link.
         */
        private final List<RepliesEntity> replies;
        private final CommentEntity comment;

        public RepliesAdapter(CommentEntity comment) {
            this.replies = comment.replies;
            this.comment = comment;
        }

        @Override
        public int getCount() {
            // Caps the rows at four: 10 replies give 4, exactly 3 replies give 3, and a null list
            // gives 0. The fourth row, at position 3, is the one that also shows the see-more
            // link.
            return replies != null ? replies.size() > 3 ? 4 : replies.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder holder = null;
            // The holder is created once per inflated row and kept in the view's tag, so reused
            // rows skip the findViewById calls.
            if (convertView == null) {
                // Inflated without a parent, so the layout params on the row's XML root are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.replay_item, null);
                holder = new ReplyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            // 如果回复数大于3，就显示查看更多按钮
            if (position < 3) {
                // Must be reset on rows below index 3, because a recycled fourth row would
                // otherwise keep the link visible.
                holder.moreLayout.setVisibility(View.GONE);
            } else {
                holder.moreLayout.setVisibility(View.VISIBLE);
                // The holder is its own listener and reads the comment id back from this tag in
                // onClick.
                holder.moreLayout.setOnClickListener(holder);
                holder.moreLayout.setTag(comment.id);
            }
            // The fourth row still shows reply index 3 above the link; replies after it are not
            // shown in this list.
            RepliesEntity reply = replies.get(position);
            holder.replierNameView.setText(reply.account.nickname);//回复者的姓名
            holder.replyContentView.setText(reply.content);//回复的内容
            // Replies addressed to no one show only the replier and the content, with the label
            // and the target name hidden together.
            if (reply.reply_to_whom == null) {
                holder.replyToNameView.setVisibility(View.GONE);//回复给某某（隐藏）
                holder.replyLabelView.setVisibility(View.GONE);//回复给
            } else {
                holder.replyToNameView.setVisibility(View.VISIBLE);//回复给某某（显示）
                holder.replyLabelView.setVisibility(View.VISIBLE);//回复给
                holder.replyToNameView.setText(reply.reply_to_whom.nickname);
            }
            return convertView;
        }

        /**
         * Caches one reply row's views for reuse and handles the see-more click.
         */
        private class ReplyViewHolder implements View.OnClickListener {

            public TextView replierNameView;//回复者的姓名
            public TextView replyToNameView;//回复者给某某
            public TextView replyLabelView;//回复给的标识
            public TextView colonView;//冒号
            public TextView replyContentView;//回复的内容
            public LinearLayout moreLayout;//回复内容超过3 后显示 查看更多

            public ReplyViewHolder(View itemView) {
                replierNameView = (TextView) itemView.findViewById(R.id.r_tv_name1);
                replyLabelView = (TextView) itemView.findViewById(R.id.r_tv_replay);
                replyToNameView = (TextView) itemView.findViewById(R.id.r_tv_name2);
                colonView = (TextView) itemView.findViewById(R.id.r_tv_mao);
                replyContentView = (TextView) itemView.findViewById(R.id.r_tv_content);
                moreLayout = (LinearLayout) itemView.findViewById(R.id.r_ll_more);
            }

            @Override
            public void onClick(View v) {
                // The holder is registered only on the see-more layout, so this single case covers
                // every click it receives.
                switch (v.getId()) {
                    case R.id.r_ll_more:
                        String commentId = (String) v.getTag();
                        Navigator.openComment(context, commentId);
                        break;
                }
            }
        }
    }

    /**
     * Finds each view once and registers itself as click and long-click listener; the action that
     * runs is chosen by the clicked view's id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public ImageView headIcon;
        public TextView nicknameView;
        public TextView timeView;
        public TextView likeCountView;
        public TextView contentView;
        public TextView deleteView;
        public MyListview repliesList;
        public LinearLayout commentLayout;
        public ImageView headPlaceholder;

        public ViewHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nikename);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_zan_num);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            repliesList = (MyListview) itemView.findViewById(R.id.lv_replay);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            // Short clicks go to like, delete and open-detail; long clicks on the comment body and
            // on the avatar offer reports.
            likeCountView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            commentLayout.setOnClickListener(this);//跳转到评论的详情页面
            commentLayout.setOnLongClickListener(this);//弹窗 是否举报评论
            headIcon.setOnLongClickListener(this);//弹窗 是否举报该用户
        }

        /**
         * 点击事件
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    // The tag is read only after the user confirms, from the view captured here.
                    // Confirming posts a KeywordEvent with the comment id.
                    DialogUtils.showOkCancelAlert(context,
                            context.getString(R.string.del_comment),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommentEntity comment = (CommentEntity) v.getTag();
                                    EventBusUtils.post(new EventWrapper(new KeywordEvent(comment.id)));
                                }
                            },
                            null);
                    break;
                case R.id.tv_zan_num:
                    // Nothing happens unless checkLogin returns true.
                    if (MyApplication.checkLogin(context)) {
                        CommentEntity comment = (CommentEntity) v.getTag();
                        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zan));
                        // The icon, text colour, count and the entity's has_liked and
                        // count_of_likes flip here, so a later bind redraws the same state. A
                        // liked comment posts QueryEvent and an unliked one posts
                        // StringValueEvent, both with the comment id.
                        if (comment.has_liked) {
                            EventBusUtils.post(new EventWrapper(new QueryEvent(comment.id)));
                            comment.has_liked = false;
                            // For example, a liked comment showing 12 becomes unliked showing 11,
                            // and a second tap brings it back to liked at 12.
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
                case R.id.ll_comment:
                    // Reads the String id stored on ll_comment in onBindViewHolder; the see-more
                    // link opens the same target.
                    String commentId = (String) v.getTag();
                    Navigator.openComment(context, commentId);//跳转到 评论详情页面
                    break;
            }
        }

        /**
         * 长按事件
         */
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head_icon:
                    DialogUtils.showOkCancelAlert(context,
                            context.getString(R.string.report_account),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the author's account id from the keyed tag written in
                                    // onBindViewHolder and posts it with TYPE_ACCOUNT.
                                    String id = (String) v.getTag(R.id.iv_head_icon);
                                    EventBusUtils.post(new EventWrapper(new OpenLinkEvent(id,
                                            ReportActivity.TYPE_ACCOUNT)));
                                }
                            },
                            null);
                    break;
                case R.id.ll_comment:
                    DialogUtils.showOkCancelAlert(context,
                            context.getString(R.string.report_comment),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the same plain tag the short click uses, the comment
                                    // id, and posts it with TYPE_COMMENT.
                                    String id = (String) v.getTag();
                                    EventBusUtils.post(new EventWrapper(new OpenLinkEvent(id,
                                            ReportActivity.TYPE_COMMENT)));
                                }
                            },
                            null);
                    break;
            }
            // Returning true consumes the long press, so the comment layout's ordinary click does
            // not also open the detail page after a report dialog.
            return true;
        }
    }

}
