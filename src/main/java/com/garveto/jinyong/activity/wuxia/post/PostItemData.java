/*
 * Payload of one row; the activity fills only detail or only comment per row.
 */
package com.garveto.jinyong.activity.wuxia.post;

import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;

public class PostItemData {
    public WuxiaPostDetailTo detail;
    public CommentTo comment;
}
