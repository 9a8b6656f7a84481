/*
 * Feeds a grid of feedback images from an array of URLs. Glide loads each cell as a center-cropped
 * bitmap, and each item's id is its position.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garveto.jinyong.R;

public class FeedbackImageAdapter extends BaseAdapter {
	private Context context;
	private String[] imageUrls;

	public FeedbackImageAdapter(Context context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// The array must be non-null; an empty array gives an empty grid.
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false);
			holder = new ImageViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// The image is loaded on every bind, recycled cells included, so a reused cell gets the
		// URL for its new position.
		com.bumptech.glide.Glide.with(context).load(imageUrls[position]).asBitmap().centerCrop().into(holder.imageView);
		return convertView;
	}
}
