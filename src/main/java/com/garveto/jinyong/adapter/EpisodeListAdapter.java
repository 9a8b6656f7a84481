/*
 * Binds a list of episode records to list rows, one row per episode. Callers push data with
 * setEpisodes and mark the current episode with setSelectedId, and both calls redraw the list.
 * getView inflates a new row or reuses a recycled one, keeps the row's child views in a holder
 * stored as the view tag, then fills in title, duration, size and price and decides which markers
 * show.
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

public class EpisodeListAdapter extends BaseAdapter{

    private final Context context;
    /**
     * The adapter owns this list and setEpisodes copies into it, so later edits to the caller's
     * list show only after another setEpisodes call.
     */
    private List<EpisodesEntity> episodes;
    /**
     * Id of the episode whose row shows the play marker; while it is null, equals returns false
     * for every row, so no marker shows.
     */
    private String selectedId;

    public EpisodeListAdapter(Context context) {
        this.context = context;
        episodes = new ArrayList<>();
    }

    public void setEpisodes(List<EpisodesEntity> episodes) {
        this.episodes.clear();
        this.episodes.addAll(episodes);
        notifyDataSetChanged();
    }
    /**
     * Converts bytes to megabytes with two decimals, e.g. 1572864 / 1048576 = 1.5, giving 1.50MB.
     */
    public String formatFileSize(long size){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        float decimal = (float) size / (float) ( 1024 * 1024);
        return decimalFormat.format(decimal)+"MB";
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return episodes.size();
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
        View view;
        SectionViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder attached; otherwise the holder is read back from the tag.
        if (convertView == null) {
            view = View.inflate(context, R.layout.book_section, null);
            holder = new SectionViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SectionViewHolder) view.getTag();
        }
        EpisodesEntity episodesEntity = episodes.get(position);
        // Each visibility is set on every bind because a recycled row keeps the state of the
        // episode it showed before.
        holder.downloadView.setVisibility(View.GONE);
        holder.titleView.setText(episodesEntity.title);
        holder.timeView.setText(DateUtils.formatDurationInt(episodesEntity.length));
        holder.sizeView.setText(formatFileSize(episodesEntity.file_size));
        holder.priceView.setText(String.format(context.getString(R.string.label_price), episodesEntity.price));
        // INVISIBLE hides the price but keeps its space, so the row layout does not shift between
        // free or bought episodes and priced ones.
        if(episodesEntity.is_free||episodesEntity.has_purchased){
            holder.priceView.setVisibility(View.INVISIBLE);
        }else {
            holder.priceView.setVisibility(View.VISIBLE);
        }
        if (episodesEntity.id.equals(selectedId)) {
            holder.playView.setVisibility(View.VISIBLE);
        } else {
            holder.playView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    private class SectionViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView sizeView;
        private TextView priceView;
        private LinearLayout downloadView;
        private ImageView playView;

        public SectionViewHolder(View sectionView) {
            titleView =  sectionView.findViewById(R.id.section_title);
            timeView =  sectionView.findViewById(R.id.tv_time);
            sizeView =  sectionView.findViewById(R.id.tv_size);
            priceView =  sectionView.findViewById(R.id.section_price);
            downloadView =  sectionView.findViewById(R.id.section_download);
            playView =  sectionView.findViewById(R.id.section_play);
        }
    }

}
