/*
 * Lists the episodes of a video as rows from book_section, showing title, duration, size in MB and
 * price. It marks the episode whose id matches the current play id. setData copies episodes into
 * the adapter's own list, and setVideoPlayId records the playing id; both refresh the list.
 * getView recycles rows through the VideoSectionHolder in each view's tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.EpisodesEntity;
import com.garveto.jinyong.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoSectionAdapter extends BaseAdapter {
    private final Context mContext;
    private List<EpisodesEntity> mEpisodesList;
    /**
     * Id of the episode marked as playing; it stays null until setVideoPlayId is called.
     */
    private String curId;

    public VideoSectionAdapter(Context context) {
        mContext = context;
        mEpisodesList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mEpisodesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSectionHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.book_section, null);
            holder = new VideoSectionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoSectionHolder) convertView.getTag();
        }
        EpisodesEntity entity = mEpisodesList.get(position);
        // The download area is hidden on every row.
        holder.section_download.setVisibility(View.GONE);
        holder.section_title.setText(entity.title);
        holder.tv_time.setText(DateUtils.formatDurationInt(entity.length));
        holder.tv_size.setText(formatFileSize(entity.file_size));
        holder.section_price.setText(String.format(mContext.getString(R.string.label_price), entity.price));
        // The price stays visible only for episodes that are neither free nor purchased; INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (!entity.is_free&&!entity.has_purchased) {
            holder.section_price.setVisibility(View.VISIBLE);
        } else {
            holder.section_price.setVisibility(View.INVISIBLE);
        }
        // equals with a null curId returns false, so no row is marked until a play id is set.
        if(entity.id.equals(curId)){
            holder.section_play.setVisibility(View.VISIBLE);
        }else{
            holder.section_play.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Divides bytes by 1024*1024 in float and formats the result with two decimals; for example,
     * 1572864 gives 1.5 and so "1.50MB".
     */
    public String formatFileSize(long fileSize) {
        DecimalFormat format = new DecimalFormat("0.00");
        float size = (float) fileSize / (1024 * 1024);
        return format.format(size) + "MB";
    }

    public void setData(List<EpisodesEntity> episodes) {
        mEpisodesList.clear();
        // Copies the elements, so the caller's list is not shared; a null argument makes addAll
        // throw.
        mEpisodesList.addAll(episodes);
        notifyDataSetChanged();
    }

    private class VideoSectionHolder {
        private TextView section_title;
        private TextView tv_time;
        private TextView tv_size;
        private TextView section_price;
        private LinearLayout section_download;
        private ImageView section_play;

        public VideoSectionHolder(View view) {
            section_title = (TextView) view.findViewById(R.id.section_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            section_price = (TextView) view.findViewById(R.id.section_price);
            section_download = (LinearLayout) view.findViewById(R.id.section_download);
            section_play = (ImageView) view.findViewById(R.id.section_play);
        }
    }

    public void setVideoPlayId(String mCurId) {
        this.curId = mCurId;
        notifyDataSetChanged();
    }
}
