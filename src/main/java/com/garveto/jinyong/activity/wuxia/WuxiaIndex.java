/*
 * List row for a multi-type adapter that pairs a WuxiaListTo with a view-type code, which
 * getItemType() returns to the adapter.
 */
package com.garveto.jinyong.activity.wuxia;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.WuxiaListTo;

public class WuxiaIndex implements MultiItemEntity {

	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;
	public static final int TYPE3 = 3;
	
	/**
	 * Defaults to 0, which matches none of TYPE1 to TYPE3 until set.
	 */
	private int itemType;
	private WuxiaListTo to;

	@Override
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public void setTo(WuxiaListTo to) {
		this.to = to;
	}

	public WuxiaListTo getTo() {
		return to;
	}
}
