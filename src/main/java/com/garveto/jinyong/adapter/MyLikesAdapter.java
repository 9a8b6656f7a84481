/*
 * Shows the items the user has liked, one row each, with a relative time and a text taken from the
 * liked target. A tap on the ll container sends the user to that target's screen via Navigator. It
 * uses the same product that filled in the text.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BaseProductEntity;
import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EventEntity;
import com.garveto.jinyong.to.AccountDataProductTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.to.MyLikeTo;
import com.garveto.jinyong.to.RootCommentTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyLikesAdapter extends BaseQuickAdapter<MyLikeTo, BaseViewHolder> {

    Context context;

    public MyLikesAdapter(Context context, int layoutResId, @Nullable List<MyLikeTo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final MyLikeTo myLikeTo) {
        // Left empty for a like that has no product, so such a row shows only its time.
        String title = "";
        final AccountDataProductTo product = myLikeTo.product;
        // No branch returns early, so each non-null target replaces the text chosen before it. The
        // last of book, comic, ebook, event, root_comment, cartoon, post and comment wins. A
        // product holding an event and a post, for instance, shows the post title.
        if (product != null) {
            BookSimpleEntity book = product.book;
            if (book != null) {
                title = book.title;
            }
            BaseProductEntity comic = product.comic;
            if (comic != null) {
                title = comic.title;
            }
            EbookDetailTo ebook = product.ebook;
            if (ebook != null) {
                title = ebook.getTitle();
            }
            EventEntity event = product.event;
            if (event != null) {
                title = event.title;
            }
            RootCommentTo rootComment = product.root_comment;
            if (rootComment != null) {
                // For comment targets the content is used in place of a title.
                title = rootComment.content;
            }
            BaseProductEntity cartoon = product.cartoon;
            if (cartoon != null) {
                title = cartoon.title;
            }
            WuxiaPostTo post = product.post;
            if (post != null) {
                title = post.title;
            }
            RootCommentTo comment = product.comment;
            if (comment != null) {
                title = comment.content;
            }
        }

        helper.setText(R.id.like_tv_time, TimeUtils.formatRelativeTime(myLikeTo.created));
        helper.setText(R.id.like_tv_content, title);
        // Navigation is not exclusive: every non-null target gets its own Navigator call, one
        // after another in the order written.
        helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows for likes without a product ignore taps.
                if (product == null) {
                    return;
                }
                BookSimpleEntity book = product.book;
                if (book != null) {
                    // Books open by title and id, while the comic below is passed whole.
                    Navigator.openBookDetails(context, book.title, book.id);
                }
                ComicEntity comic = product.comic;
                if (comic != null) {
                    Navigator.openComicDetail(context, comic);
                }
                EbookDetailTo ebook = product.ebook;
                if (ebook != null) {
                    Navigator.openEbookDetail(context, ebook.id, ebook.getTitle());
                }
                EventEntity event = product.event;
                if (event != null) {
                    Navigator.openUnderwordDetails(context, event.id, event.title);
                }
                RootCommentTo rootComment = product.root_comment;
                BaseV3Entity cartoon = product.cartoon;
                if (cartoon != null) {
                    Navigator.openVideoPlay(context, cartoon.id);
                }
                WuxiaPostTo post = product.post;
                if (post != null) {
                    // Posts take their id and title, with the context last rather than first.
                    Navigator.openPostDetail(post.id, post.title, context);
                }
                BaseV3Entity comment = product.comment;
                if (comment != null) {
                    Navigator.openComment(context, comment.id);
                }
            }
        });

    }
}
