/*
 * One RecyclerView row: a PostItemData payload plus a type, TYPE_DETAIL or TYPE_COMMENT, which
 * getItemType reports to a multi-type adapter.
 */
package com.garveto.jinyong.activity.wuxia.post;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PostDetailItem implements MultiItemEntity {
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_COMMENT = 2;
 
    private int itemType;
    private PostItemData data;

	public PostItemData getData() {
		return data;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setData(PostItemData data) {
		this.data = data;
	}

	@Override
    public int getItemType() {
        return itemType;
    }

}
