/*
 * Binds one of the user's own comments per row: its text, relative time, like count and liked
 * state, plus a block describing what the comment answers. That block takes its title and cover
 * from the first non-null target on reply_to, checked as book, comic, post, cartoon, ebook, then
 * event. If none is present, it quotes the replied-to root comment with its author's nickname.
 * Taps on the like count go to the listener set by setLikeListener, as the comment's adapter
 * position.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BaseProductEntity;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.EventEntity;
import com.garveto.jinyong.listener.PositionListener;
import com.garveto.jinyong.to.AccountDataProductTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.to.MyCommentTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyCommentAdapter extends BaseQuickAdapter<MyCommentTo, BaseViewHolder> {

    Context context;
    /**
     * Set only through setLikeListener; while it is null, taps on the like count do nothing.
     */
    PositionListener likeListener;

    public MyCommentAdapter(Context context, int layoutResId, @Nullable List<MyCommentTo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MyCommentTo comment) {
        // Both start empty, so a reply target with no usable title leaves tv_target empty and
        // hides the cover image.
        String cover = "";
        String title = "";
        final AccountDataProductTo product = comment.reply_to;
        helper.setText(R.id.tv_content, comment.content);
        helper.setText(R.id.tv_time, TimeUtils.formatRelativeTime(comment.created_at));
        TextView textView = helper.getView(R.id.tv_zan_num);
        int count_of_likes = comment.count_of_likes;
        // Appending an empty string passes the count as text; handing setText a bare int would
        // choose the overload that reads it as a string resource id.
        helper.setText(R.id.tv_zan_num, count_of_likes+"");
        if (comment.has_liked) {
            textView.setTextColor(context.getResources().getColor(R.color.e66a17));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_praise_org);
            // setCompoundDrawables draws only within the drawable's bounds, so they are set to its
            // minimum size first or no icon would show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.BEBBB9));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_praise_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        // The position is looked up when the tap happens rather than captured at bind time, so it
        // still matches the comment after rows above it change.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (likeListener != null)
                    likeListener.onPositionChanged(getItemPosition(comment));
            }
        });
        if (product != null) {
            helper.setVisible(R.id.ll, true);
            // Cleared first because row views are reused. The text below is written only for a
            // non-blank title or a quoted root comment, so without this the previous row's target
            // would remain.
            helper.setText(R.id.tv_target, "");
            BookSimpleEntity book = product.book;
            // Only the first non-null target is used. For example, with book null and a comic
            // titled "A" with cover "a.jpg", the comic branch sets both, the later branches are
            // skipped, and the row shows "A" with that cover.
            if (book != null) {
                title =  book.bundle_title;
                if (title == null) {
                    title = "";
                } else {
                    cover = book.cover;
                }
            } else {
                BaseProductEntity comic = product.comic;
                if (comic != null) {
                    title =  comic.title;
                    if (title == null) {
                        title = "";
                    } else {
                        cover = comic.cover;
                    }
                } else {
                    WuxiaPostTo post = product.post;
                    // Posts supply a title but never a cover, so a reply to a post hides
                    // iv_book_cover.
                    if (post != null) {
                        title =  post.title;
                        if (title == null) {
                            title = "";
                        }
                    } else {
                        BaseProductEntity cartoon = product.cartoon;
                        if (cartoon != null) {
                            title =  cartoon.title;
                            if (title == null) {
                                title = "";
                            } else {
                                cover = cartoon.cover;
                            }
                        } else {
                            EbookDetailTo ebook = product.ebook;
                            if (ebook != null) {
                                if (ebook.getTitle() != null) {
                                    title =
                                            product.ebook.getTitle();
                                    cover = product.ebook.getCover();
                                }

                            } else {
                                EventEntity event = product.event;
                                if (event != null) {
                                    title = event.title;
                                    if (title == null) {
                                        title = "";
                                    } else {
                                        cover = event.thumbnail;
                                    }
                                } else {
                                    if (product.root_comment != null && comment.reply_to.root_comment!=null){
                                        TextView tv_target= helper.getView(R.id.tv_target);
                                        // Writes the quote straight into tv_target: the nickname
                                        // and a full-width colon in the accent colour, then the
                                        // content. Title stays empty on this path, so the check
                                        // below leaves the quote in place. The root comment's
                                        // account must be non-null.
                                        tv_target.setText(Html.fromHtml("<font color= '#e66a17'>"+comment.reply_to.root_comment.account.nickname+"："+"</font>"+comment.reply_to.root_comment.content));

                                    }
                                }
                            }
                        }
                    }
                }

            }
            if (!StringUtils.isBlank(title)) {
                helper.setText(R.id.tv_target, title);
            }
            // Cover is non-blank only when a target with a non-null title also had a cover, so an
            // untitled target shows no image.
            if (!StringUtils.isBlank(cover)) {
                ImageLoader.loadCover(context, (ImageView) helper.getView(R.id.iv_book_cover), cover);
                // setGone takes whether to hide, so false makes the cover visible again after a
                // reused row hid it.
                helper.setGone(R.id.iv_book_cover, false);
            } else {
                helper.setGone(R.id.iv_book_cover, true);
            }
        } else {
            // With nothing replied to, the target block is made invisible; setVisible(false) keeps
            // its space, unlike setGone.
            helper.setVisible(R.id.ll, false);
        }
    }

    /**
     * May be called before or after rows are bound, since each tap reads the field at that moment.
     */
    public void setLikeListener(PositionListener likeListener) {
        this.likeListener = likeListener;
    }
}
