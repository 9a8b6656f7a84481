/*
 * Fills rows of programs and marks each one live, finished or upcoming by comparing its start and
 * end with a reference time passed to setToday. Type 0 caps the list at two rows, and any other
 * type shows them all. Tapping a section line fetches the network time again through
 * TimeHelper.getNetTime. If the program is running at that moment, it opens PlayerActivity5 in
 * live mode; otherwise, only type 0 moves on to the worth-listening screen. The play icon appears
 * only on the live row and opens the player directly.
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

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.callback.GetNetTimeCallBack;
import com.garveto.jinyong.helper.TimeHelper;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.SchedulesTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.ClickUtils;

import java.util.List;

public class DiscoveryGridViewTodayLiveAdapter extends BaseAdapter {
    private List<ProgramsTo> programsBeens;
    private Context context;
    /**
     * The reference instant is compared directly with TimeHelper.timeToMillis results, so it must
     * be on the same scale. Only setToday sets it.
     */
    private long time;
    /**
     * Type 0 limits the list to two rows and sends non-live section taps to the worth-listening
     * screen. Other types show every row and ignore non-live taps.
     */
    private int type;

    public DiscoveryGridViewTodayLiveAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Both values are replaced together and the view redraws. A null list gives zero rows for
     * either type.
     */
    public void setToday(List<ProgramsTo> programsBeens, long time) {
        this.programsBeens = programsBeens;
        this.time = time;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // type 0 shows at most two programs
        if (type == 0) {
            if (programsBeens != null) {
                // Five programs give 2 rows, and one program gives 1.
                if (programsBeens.size() >= 2) {
                    count = 2;
                } else
                    count = programsBeens.size();
            }
        } else {
            if (programsBeens != null)
                count = programsBeens.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return programsBeens.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_worthlistening2, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled holder gets the new position and a freshly built nested adapter. Its
            // section list and click handling then resolve against this program once setAdapter
            // runs below.
            holder.position = position;
            holder.myListAdapter = holder.new MyListAdapter(position);
        }

        holder.tv_bookname.setText(programsBeens.get(position).getBook().title);
        holder.tv_boyin.setText(programsBeens.get(position).getBook().recorder);
        holder.tv_boyin_time.setText(programsBeens.get(position).getStart().substring(10) + "--" + programsBeens.get(position).getEnd().substring(10));
        // Start and end are converted on every bind, so each rebind picks a state from the stored
        // time and never from the current clock.
        long starttime = TimeHelper.timeToMillis(programsBeens.get(position).getStart());
        long endtime = TimeHelper.timeToMillis(programsBeens.get(position).getEnd());

        // The comparisons are strict. With start 1000 and end 2000, a time of 1500 is live and
        // 2500 is finished. A time of 500, and also a time of exactly 2000 or 1000, falls through
        // to the upcoming branch.
        if (starttime < time && endtime > time) {
            holder.play.setVisibility(View.VISIBLE);
            holder.tv_boyin_time.setTextColor(Color.rgb(237, 130, 111));
            holder.play_status.setVisibility(View.GONE);
        } else if (endtime < time) {
            holder.play.setVisibility(View.GONE);
            holder.play_status.setTextColor(Color.GRAY);
            holder.play_status.setText(R.string.lable_finish);
            holder.play_status.setVisibility(View.VISIBLE);
        } else {
            holder.play.setVisibility(View.GONE);
            holder.play_status.setTextColor(Color.rgb(237, 130, 111));
            holder.play_status.setText(R.string.label_foreshow);
            holder.play_status.setVisibility(View.VISIBLE);
        }

        ImageLoaderUtils.displayRadiu(context, holder.iv_book, programsBeens.get(position).getBook().cover);
        // The adapter is set on every bind, because a recycled holder has just had its
        // myListAdapter replaced.
        holder.lv_sections.setAdapter(holder.myListAdapter);
        // The holder itself handles section taps. It acts on the row's stored position, not on the
        // index of the tapped section.
        holder.lv_sections.setOnItemClickListener(holder);
        holder.play.setOnClickListener(new MyOnclickListener());


        return convertView;
    }

    /**
     * An inner, non-static class, so it and its nested adapter read the outer adapter's
     * programsBeens, context and type directly.
     */
    class ViewHolder implements AdapterView.OnItemClickListener {
        private TextView tv_bookname;
        private TextView tv_boyin;
        private TextView tv_boyin_time;
        private ImageView iv_book;
        private ImageView play;
        private TextView play_status;
        private MyListAdapter myListAdapter;
        private ListView lv_sections;
        private int position;

        public ViewHolder(View view, int position) {
            this.myListAdapter = new MyListAdapter(position);
            this.position = position;
            tv_bookname = (TextView) view.findViewById(R.id.tv_bookname);
            play_status = (TextView) view.findViewById(R.id.play_status);
            tv_boyin = (TextView) view.findViewById(R.id.tv_boyin);
            tv_boyin_time = (TextView) view.findViewById(R.id.tv_boyin_time);
            lv_sections = (ListView) view.findViewById(R.id.lv_sections);
            iv_book = (ImageView) view.findViewById(R.id.iv_book);
            play = (ImageView) view.findViewById(R.id.play);
        }



        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are handled only when ClickUtils.isValidClick returns true.
            if (ClickUtils.isValidClick()) {
                // The decision uses a freshly fetched time rather than the adapter's stored one.
                // It runs whenever getNetTime invokes setTime, and it reads programsBeens and
                // position at that later moment.
                TimeHelper.getNetTime(new GetNetTimeCallBack() {
                    @Override
                    public void setTime(long time) {
                        Intent intent = new Intent();
                        long starttime = TimeHelper.timeToMillis(programsBeens.get(ViewHolder.this.position).getStart());
                        long endtime = TimeHelper.timeToMillis(programsBeens.get(ViewHolder.this.position).getEnd());


                        if (starttime < time && endtime > time) {
                            intent.setClass(context, PlayerActivity5.class);
                            intent.putExtra("action", "live");
                            // If PlayerActivity5 is already in the back stack, CLEAR_TOP finishes
                            // the activities above it instead of stacking another player.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            // When the program is not live and the type is not 0, the tap does
                            // nothing.
                            if (type == 0) {
                                ActivityRequest.goWorthListeningActivity(context);

                            }


                        }
                    }
                });


            }
        }

        /**
         * Nested inside ViewHolder, so getView builds it through holder.new. It captures the
         * schedules list of one program when it is built.
         */
        class MyListAdapter extends BaseAdapter {
            private List<SchedulesTo> schedulesBeen;
            private int parentPosition;

            public MyListAdapter(int parentPosition) {
                schedulesBeen = programsBeens.get(parentPosition).getSchedules();
                this.parentPosition = parentPosition;

            }

            @Override
            public int getCount() {
                int count = 0;
                if (schedulesBeen != null) {
                    // Shows at most four sections: six schedules give 4 rows.
                    if (schedulesBeen.size() > 4) {
                        count = 4;
                    } else {
                        count = schedulesBeen.size();
                    }
                }
                return count;
            }

            @Override
            public Object getItem(int position) {
                return schedulesBeen.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LvViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
                    holder = new LvViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LvViewHolder) convertView.getTag();
                }
                // Same two-digit chapter format as in the today adapter; the section number must
                // be an integer type for %02d.
                holder.tv_section.setText(String.format("第%02d章  %s", schedulesBeen.get(position).getSection().getNumber(), schedulesBeen.get(position).getSection().getTitle()));


                return convertView;
            }

            private class LvViewHolder {
                private TextView tv_section;

                public LvViewHolder(View view) {
                    tv_section = (TextView) view.findViewById(R.id.tv_section);
                }
            }
        }
    }

    /**
     * Opens the player in live mode on every tap. Unlike the section tap, it checks neither the
     * time nor ClickUtils and sets no CLEAR_TOP flag.
     */
    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PlayerActivity5.class);

            intent.putExtra("action", "live");
            context.startActivity(intent);
        }
    }
}
