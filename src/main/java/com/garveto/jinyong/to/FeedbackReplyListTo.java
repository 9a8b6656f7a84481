/*
 * Subclassing ArrayList records ReplyFeedbackEntity in the generic superclass, so reflection can
 * still recover it despite type erasure.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.ReplyFeedbackEntity;

import java.util.ArrayList;

public class FeedbackReplyListTo extends ArrayList<ReplyFeedbackEntity> {
}
