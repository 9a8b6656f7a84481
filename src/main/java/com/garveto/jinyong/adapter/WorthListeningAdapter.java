/*
 * Lists scheduled programs, each with its title, recorder, time range, a live, upcoming or
 * finished state, a cover and up to four section titles in a nested list. The state comes from
 * comparing each program's start and end with the currentTime passed to setPrograms. A tap on a
 * section asks DateUtils.fetchServerTime for a time and decides in its callback whether to open
 * the live player. In front-page mode at most two programs show and a tap outside the live window
 * opens the full list; in other modes such a tap does nothing.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.SchedulesTo;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.ImageLoader;
import callback.TimeCallback;

import java.util.List;

public class WorthListeningAdapter extends BaseAdapter {
	
	/**
	 * Front-page value of displayMode; any other value shows every program.
	 */
	private final static int FRONT_PAGE = 0;
	
	private Context context;
	//首页展示形态：0 为首页，最多显示两条；其他显示全部
	private int displayMode;
	
	private List<ProgramsTo> programs;
	
	/**
	 * Reference time in milliseconds for the live, finished and upcoming states, changed only by
	 * setPrograms.
	 */
	private long currentTime;
	
	public WorthListeningAdapter(Context context, int displayMode) {
		super();
		this.context = context;
		this.displayMode = displayMode;
	}
	
	public void setPrograms(List<ProgramsTo> programs, long currentTime) {
		this.programs = programs;
		this.currentTime = currentTime;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (displayMode == FRONT_PAGE)
			return programs != null ? (programs.size() >= 2 ? 2 : programs.size()) : 0;
		else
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
		ProgramHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_worthlistening2, parent, false);
			holder = new ProgramHolder(convertView, position);
			convertView.setTag(holder);
		}
		else {
			holder = (ProgramHolder) convertView.getTag();
			holder.position = position;
			// A recycled row gets a section adapter built for its new position, because
			// SectionAdapter reads its schedules only once, in its constructor.
			holder.sectionAdapter = holder.new SectionAdapter(position);
		}
		
		holder.titleView.setText(programs.get(position).getBook().title);
		holder.recorderView.setText(programs.get(position).getBook().recorder);
		
		// substring(10) drops the first ten characters, so a value written as a ten-character date
		// followed by the time shows only the time part; a value shorter than ten characters
		// throws.
		String start = programs.get(position).getStart().substring(10);
		String end = programs.get(position).getEnd().substring(10);
		holder.timeView.setText(start+"--"+end);

		long startTime = DateUtils.parseDateTimeToMillis(programs.get(position).getStart());
		long endTime = DateUtils.parseDateTimeToMillis(programs.get(position).getEnd());
		
		// Both bounds are strict. With currentTime equal to startTime the row is not live, and
		// since endTime has not passed it shows the upcoming label.
		if (startTime < currentTime && endTime > currentTime) {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.timeView.setTextColor(Color.rgb(237, 130, 111));
			holder.statusView.setVisibility(View.GONE);
		}
		else {
			holder.playButton.setVisibility(View.GONE);
			
			// Reached only outside the live window: an ended program is grey and marked finished,
			// and anything else is marked upcoming in the highlight colour.
			if (endTime < currentTime) {
				holder.statusView.setTextColor(Color.GRAY);
				holder.statusView.setText(R.string.lable_finish);
				holder.statusView.setVisibility(View.VISIBLE);
			}
			else  {
				holder.statusView.setTextColor(Color.rgb(237, 130, 111));
				holder.statusView.setText(R.string.label_foreshow);
				holder.statusView.setVisibility(View.VISIBLE);
			}
		}

		ImageLoader.loadImage(context, holder.coverView, programs.get(position).getBook().cover);
		holder.sectionList.setAdapter(holder.sectionAdapter);
		// The holder handles section clicks using the program position stored in it.
		holder.sectionList.setOnItemClickListener(holder);

		// A new listener is made on each bind, and it always opens the live player whichever
		// program the row shows.
		holder.playButton.setOnClickListener(new LivePlayClickListener());
		return convertView;
	}
	
	private class LivePlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, PlayerActivity5.class);
			i.putExtra("action", "live");
			context.startActivity(i);
		}
	}
	
	/**
	 * Row holder that also handles clicks on its section list. Its position and section adapter
	 * come from the row it currently shows.
	 */
	class ProgramHolder implements AdapterView.OnItemClickListener {

		private int position;
		private TextView titleView;
		private TextView statusView;
		private TextView recorderView;
		private TextView timeView;
		private ImageView coverView;
		private ListView sectionList;
		private ImageView playButton;
		
		private SectionAdapter sectionAdapter;

		public ProgramHolder(View container, int position) {
			
			super();
			sectionAdapter = new SectionAdapter(position);
			this.position = position;
			titleView = (TextView) container.findViewById(R.id.tv_bookname);
			statusView = (TextView) container.findViewById(R.id.play_status);
			recorderView = (TextView) container.findViewById(R.id.tv_boyin);
			timeView = (TextView) container.findViewById(R.id.tv_boyin_time);
			
			sectionList = (ListView) container.findViewById(R.id.lv_sections);
			coverView = (ImageView) container.findViewById(R.id.iv_book);
			playButton = (ImageView) container.findViewById(R.id.play);
		}

		/**
		 * The position argument is the tapped section's index; the program is taken from
		 * ProgramHolder.this.position instead.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Acts only when ClickUtils.isValidClick() returns true. Live state is then recomputed
			// against the time from DateUtils.fetchServerTime, not currentTime.
			if (ClickUtils.isValidClick()) {
				
				DateUtils.fetchServerTime(new TimeCallback() {
					
					@Override
					public void onTime(long time) {
						Intent intent = new Intent();
						
						long startTime = DateUtils.parseDateTimeToMillis(programs.get(ProgramHolder.this.position).getStart());
						long endTime = DateUtils.parseDateTimeToMillis(programs.get(ProgramHolder.this.position).getEnd());
						
						// With CLEAR_TOP, if the player is already in the task, the screens above
						// it are closed instead of a second player being stacked on top.
						if (startTime < time && endTime > time) {
							intent.setClass(context, PlayerActivity5.class);
							intent.putExtra("action", "live");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
						else { 
							if(displayMode == FRONT_PAGE)
								Navigator.openWorthListening(context);
						}
					}
				});
			}
		}

		/**
		 * Section titles of one program, looked up by index in programs when the adapter is built.
		 */
		class SectionAdapter extends BaseAdapter {
			
			private int programIndex;
			
			private List<SchedulesTo> sections;
			
			public SectionAdapter(int programIndex) {
				// Schedules are read once here from the programs list as it is now, which is why
				// getView builds a fresh adapter for each recycled row.
				sections = programs.get(programIndex).getSchedules();
				this.programIndex = programIndex;
			}
			
			@Override
			public int getCount() {
				// Shows at most four sections: six schedules give four rows, and a null list gives
				// none.
				return sections != null ? (sections.size() > 4 ? 4 : sections.size()) : 0;
			}

			@Override
			public Object getItem(int position) {
				return sections.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SectionHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
					holder = new SectionHolder(convertView);
					convertView.setTag(holder);
				}
				else {
					holder = (SectionHolder) convertView.getTag();
				}
				
				// %02d pads the section number to two digits, so section 3 prints as 03 and
				// section 12 stays 12.
				String title = String.format("第%02d章  %s", sections.get(position).getSection().getNumber(), 
						sections.get(position).getSection().getTitle());
				holder.titleView.setText(title);
				
				return convertView;
			}
			
			private class SectionHolder {
				private TextView titleView;
				
				public SectionHolder(View container) {
					super();
					titleView = (TextView) container.findViewById(R.id.tv_section);
				}
			} 
		}
	}
}
