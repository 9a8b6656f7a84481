/*
 * Subclassing ArrayList records FeedBackEntity in the class's generic superclass, which reflection
 * can read despite type erasure.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.FeedBackEntity;

import java.util.ArrayList;

public class FeedbackListTo extends ArrayList<FeedBackEntity> {

}
