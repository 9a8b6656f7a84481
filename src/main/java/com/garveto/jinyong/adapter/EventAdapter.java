/*
 * Shows event rows with a thumbnail, title and subtitle. setEvents replaces the list and triggers
 * a rebind. getView inflates item_event against the parent without attaching it, then reuses
 * recycled rows through a holder kept in the row tag. The holder also carries a click handler that
 * opens the details screen for the event at its stored position when the details image is the
 * clicked view.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.EventEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class EventAdapter extends BaseAdapter {

	private Context context;
	private List<EventEntity> events;

	public EventAdapter(Context context) {
		this.context = context;
	}

	public void setEvents(List<EventEntity> events) {
		this.events = events;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return events != null ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row take its layout parameters from
			// the parent while the list view still adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
			holder = new EventHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (EventHolder) convertView.getTag();
		}
		Log.e("=====getView==", "");
		ImageLoader.loadImage(context, holder.thumbnail, events.get(position).thumbnail);
		holder.title.setText(events.get(position).title);
		holder.subtitle.setText(events.get(position).subtitle);
		return convertView;
	}

	/**
	 * Holds the row's views plus the position passed at creation; onClick uses that position to
	 * look up the event's id and title.
	 */
	private class EventHolder implements View.OnClickListener {

		private ImageView thumbnail;
		private TextView title;
		private TextView subtitle;
		private ImageView detailsButton;
		private int position;

		public EventHolder(View convertView, int position) {
			thumbnail = (ImageView) convertView.findViewById(R.id.iv_event_thumbnail);
			title = (TextView) convertView.findViewById(R.id.tv_post_title);
			subtitle = (TextView) convertView.findViewById(R.id.tv_post_subtitle);
			detailsButton = (ImageView) convertView.findViewById(R.id.iv_event_details);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_event_details) {
				Navigator.openUnderwordDetails(context, events.get(position).id, events.get(position).title);
			}
		}
	}
}
