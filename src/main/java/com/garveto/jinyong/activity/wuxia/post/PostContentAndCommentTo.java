/*
 * A plain holder that pairs one post's detail with one comment in two public, mutable fields.
 */
package com.garveto.jinyong.activity.wuxia.post;

import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;

public class PostContentAndCommentTo {
    public WuxiaPostDetailTo wuxiaPostDetailTo;
    public CommentTo commentTo;
}
