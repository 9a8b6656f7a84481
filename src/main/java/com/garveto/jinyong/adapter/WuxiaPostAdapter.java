/*
 * Binds post entries to rows with a title, an author line, a comment count and an avatar; the row
 * layout comes from the resource id passed to the constructor.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WuxiaPostAdapter extends BaseQuickAdapter<WuxiaPostTo, BaseViewHolder> {
    Context context;

    public WuxiaPostAdapter(Context context, int layoutResId, @Nullable List<WuxiaPostTo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, WuxiaPostTo post) {
        baseViewHolder.setText(R.id.tv_post_title, post.title);
        // The author line is the nickname, a middle dot, then the modified time as formatted by
        // TimeUtils.formatRelativeTime; post.account must be non-null here and on the avatar line.
        baseViewHolder.setText(R.id.tv_post_subtitle,post.account.nickname + " · " + TimeUtils.formatRelativeTime(post.modified));
        baseViewHolder.setText(R.id.tv_post_comemt_count, StringUtils.formatCount(post.count_of_comments, false));
        // The avatar goes into the view with id tv_head through loadAvatar rather than loadImage.
        ImageView imageView = baseViewHolder.getView(R.id.tv_head);
        ImageLoader.loadAvatar(context, imageView, post.account.head);
    }
}
