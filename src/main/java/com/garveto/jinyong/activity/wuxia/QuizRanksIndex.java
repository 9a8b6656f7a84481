/*
 * List row for a multi-type adapter that pairs a QuizRankListTo with a view-type code, which the
 * adapter reads through getItemType().
 */
package com.garveto.jinyong.activity.wuxia;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.QuizRankListTo;

public class QuizRanksIndex implements MultiItemEntity {

	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;
	public static final int TYPE3 = 3;

	/**
	 * Stays 0 until setItemType is called. 0 is not one of the TYPE constants.
	 */
	private int itemType;
	private QuizRankListTo to;

	@Override
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public QuizRankListTo getTo() {
		return to;
	}

	public void setTo(QuizRankListTo to) {
		this.to = to;
	}
}
