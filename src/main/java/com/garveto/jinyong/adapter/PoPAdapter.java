/*
 * Backs the filter popup list with one row per CategoriesTo, each row built in code by
 * Holder.create instead of from a layout. A row is a header TextView above a FlowTagLayout. On
 * every bind a new TagAdapter is set on that layout and filled with the category's labels, so a
 * recycled row does not keep the tags of the category it showed before.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.to.CategoriesTo;
import com.garveto.jinyong.widget.lablelayout.FlowTagLayout;

import java.util.List;

/**
 * Rows of the filter popup: per category its header and its labels as tags that can be selected
 * (several at once).
 */
public class PoPAdapter extends BaseAdapter {

	/**
	 * Handed to setTagCheckedMode on each new row.
	 */
	private static final int FLOW_TAG_CHECKED_MULTI = 2;

	private final Context context;
	private final List<CategoriesTo> categories;

	public PoPAdapter(Context context, List<CategoriesTo> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public CategoriesTo getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = holder.create();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CategoriesTo category = categories.get(position);
		holder.header.setText(category.getHeader());
		// A new adapter per bind rather than refilling the old one: onlyAddAll appends, so reusing
		// the previous adapter would stack this category's labels after the last one's.
		TagAdapter<LabelEntity> tagAdapter = new TagAdapter<>(context);
		holder.tags.setAdapter(tagAdapter);
		tagAdapter.onlyAddAll(category.getLabels());
		return convertView;
	}

	private class Holder {
		TextView header;
		FlowTagLayout tags;

		View create() {
			// 10 dp in pixels, e.g. density 3.0 gives 30 px; the cast drops any fraction.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			// Left, top and right only; the bottom has no padding.
			row.setPadding(padding, padding, padding, 0);
			header = new TextView(context);
			row.addView(header);
			tags = new FlowTagLayout(context);
			tags.setTagCheckedMode(FLOW_TAG_CHECKED_MULTI);
			// Tags get the row's full width to be laid out in, and the height follows them.
			row.addView(tags, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
