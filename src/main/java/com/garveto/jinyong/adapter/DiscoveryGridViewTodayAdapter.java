/*
 * Fills rows that each show a program's book title, recorder, time span and cover, plus a nested
 * ListView with up to four of its scheduled sections. Every row is shown as finished, with the
 * play icon hidden. Rows come from setToday; until it is called, the count is zero and no row is
 * built. Each nested MyListAdapter reads the outer programsBeens list, so a row can only be built
 * for a position that is valid in that list.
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
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

public class DiscoveryGridViewTodayAdapter extends BaseAdapter {

    private List<ProgramsTo> programsBeens;
    private Context context;

    public DiscoveryGridViewTodayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference it is given and redraws. Passing null empties the adapter, because
     * getCount then returns 0.
     */
    public void setToday(List<ProgramsTo> programsBeens) {
        this.programsBeens = programsBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never reached before setToday
        // supplies data.
        int count = 0;
        if (programsBeens != null)
            count = programsBeens.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check, so this works only for positions below getCount.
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
            // The holder and its section list are bound to the position at inflate time. A
            // recycled view gets its section list rebound below.
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The recycled holder keeps its nested adapter but gets this position's schedules, so
            // the section list shows the new program and not the one the view was first built for.
            holder.myListAdapter.schedulesBeen = programsBeens.get(position).getSchedules();
            holder.myListAdapter.notifyDataSetChanged();
        }

        holder.play.setVisibility(View.GONE);
        holder.play_status.setVisibility(View.VISIBLE);
        holder.play_status.setText(R.string.lable_finish);
        Log.e("holder", programsBeens.get(position).getBook().title);
        holder.tv_bookname.setText(programsBeens.get(position).getBook().title);
        holder.tv_boyin.setText(programsBeens.get(position).getBook().recorder);
        // substring(10) keeps everything from the eleventh character onward. A string of exactly
        // ten characters gives an empty part, and a shorter one throws
        // StringIndexOutOfBoundsException.
        holder.tv_boyin_time.setText(programsBeens.get(position).getStart().substring(10) + "--" + programsBeens.get(position).getEnd().substring(10));
        ImageLoaderUtils.display(context, holder.iv_book, programsBeens.get(position).getBook().cover);


        return convertView;
    }


    /**
     * Caches the row's child views and owns the one nested section adapter that belongs to the
     * inflated view for its whole life.
     */
    private class ViewHolder implements View.OnClickListener {
        private TextView tv_bookname;
        private TextView tv_boyin;
        private TextView tv_boyin_time;
        private TextView play_status;
        private ImageView iv_book;
        private ImageView play;
        private ListView lv_sections;
        private MyListAdapter myListAdapter;


        public ViewHolder(View view, int position) {

            tv_bookname = (TextView) view.findViewById(R.id.tv_bookname);
            tv_boyin = (TextView) view.findViewById(R.id.tv_boyin);
            tv_boyin_time = (TextView) view.findViewById(R.id.tv_boyin_time);
            lv_sections = (ListView) view.findViewById(R.id.lv_sections);
            play_status = (TextView) view.findViewById(R.id.play_status);
            play = (ImageView) view.findViewById(R.id.play);
            iv_book = (ImageView) view.findViewById(R.id.iv_book);
            // The nested adapter is set on the ListView once here. Later rebinds change only its
            // data and call notifyDataSetChanged, never setAdapter.
            myListAdapter = new MyListAdapter(position);
            lv_sections.setAdapter(myListAdapter);
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lv_sections) {
                Log.e("=========", "lv_sections");
            }
        }
    }


    /**
     * Lists one program's scheduled sections, capped at four rows. Its schedulesBeen field is
     * replaced from outside when the row is recycled.
     */
    private class MyListAdapter extends BaseAdapter {

        private List<SchedulesTo> schedulesBeen;

        public MyListAdapter(int position) {
            // Reads the outer adapter's list when it is built, so programsBeens must already hold
            // this position.
            schedulesBeen = programsBeens.get(position).getSchedules();

        }

        @Override
        public int getCount() {
            int count = 0;
            if (schedulesBeen != null) {
                // Caps the rows at four: six schedules give 4 rows, and three give 3.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LvViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
                holder = new LvViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LvViewHolder) convertView.getTag();
            }
            // %02d pads the section number to two digits, so number 3 with title T prints as "第03章
            // T". getNumber must yield an integer type, or String.format throws
            // IllegalFormatConversionException.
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
