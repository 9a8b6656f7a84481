/*
 * Lists scheduled programs, each row showing a book's title, narrator, time span, cover and a
 * nested list of up to four of its sections. setPrograms replaces the list and triggers a rebind.
 * Each row holder owns its own SectionAdapter attached to the row's inner ListView. On every bind
 * the outer getView points that adapter at the current program's schedules and notifies it, so a
 * recycled row shows the sections of the program it now displays rather than those of the program
 * it was built for.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.SchedulesTo;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class ProgramAdapter extends BaseAdapter {
	private Context context;
	private List<ProgramsTo> programs;

	public ProgramAdapter(Context context) {
		this.context = context;
	}

	public void setPrograms(List<ProgramsTo> programs) {
		this.programs = programs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return programs != null ? programs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_worthlistening2, parent, false);
			holder = new ProgramHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ProgramHolder) convertView.getTag();
		}
		// This reassignment must come before notifyDataSetChanged so the inner list redraws with
		// this program's schedules; without it a reused row keeps the earlier program's sections.
		holder.sectionAdapter.schedules = programs.get(position).getSchedules();
		holder.sectionAdapter.notifyDataSetChanged();
		// Every row shows the finished status text and hides the play button.
		holder.playButton.setVisibility(View.GONE);
		holder.status.setVisibility(View.VISIBLE);
		holder.status.setText(R.string.lable_finish);
		Log.e("holder",programs.get(position).getBook().title);
		holder.bookName.setText(programs.get(position).getBook().title);
		holder.narrator.setText(programs.get(position).getBook().recorder);
		// substring(10) keeps the characters from index ten onward and throws if a string is
		// shorter than ten characters; a 16-character value keeps its last six. The start and end
		// parts are joined with "--".
		holder.time.setText(programs.get(position).getStart().substring(10) + "--" + programs.get(position).getEnd().substring(10));
		ImageLoader.loadCover(context, holder.bookCover, programs.get(position).getBook().cover);

		return convertView;
	}

	/**
	 * Holds the row's views and the inner adapter. The adapter is created for the program at the
	 * given position and attached to the section list once per inflated row.
	 */
	private class ProgramHolder implements View.OnClickListener {
		private TextView bookName;
		private TextView narrator;
		private TextView time;
		private ListView sections;

		private TextView status;
		private ImageView playButton;

		private ImageView bookCover;

		private SectionAdapter sectionAdapter;

		public ProgramHolder(View convertView, int position) {

			bookName = (TextView) convertView.findViewById(R.id.tv_bookname);
			narrator = (TextView) convertView.findViewById(R.id.tv_boyin);
			time = (TextView) convertView.findViewById(R.id.tv_boyin_time);
			sections = (ListView) convertView.findViewById(R.id.lv_sections);
			status = (TextView) convertView.findViewById(R.id.play_status);
			playButton = (ImageView) convertView.findViewById(R.id.play);
			bookCover = (ImageView) convertView.findViewById(R.id.iv_book);

			sectionAdapter = new SectionAdapter(position);
			sections.setAdapter(sectionAdapter);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.lv_sections) {
				Log.e("=========", "lv_sections");
			}
		}
	}

	/**
	 * Adapter for the section list inside one program row; the outer getView writes its schedules
	 * field directly.
	 */
	private class SectionAdapter extends BaseAdapter {

		private List<SchedulesTo> schedules;

		public SectionAdapter(int position) {
			// Schedules are read here and again each time the row is bound. A null list gives no
			// section rows.
			schedules = programs.get(position).getSchedules();
		}

		// at most four sections are listed
		@Override
		public int getCount() {
			// For example, seven schedules give four rows, three give three, and null gives none.
			if (schedules != null) {
				if (schedules.size() > 4) {
					return 4;
				} else {
					return schedules.size();
				}
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return schedules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
				holder = new SectionHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}
			// The section number is zero-padded to at least two digits inside the fixed template,
			// so 3 becomes 03 and 12 stays 12; two spaces separate it from the section title.
			holder.sectionTitle.setText(String.format("第%02d章  %s", schedules.get(position).getSection().getNumber(), schedules.get(position).getSection().getTitle()));
			return convertView;
		}

		private class SectionHolder {
			private TextView sectionTitle;

			public SectionHolder(View convertView) {
				sectionTitle = (TextView) convertView.findViewById(R.id.tv_section);
			}
		}
	}
}
