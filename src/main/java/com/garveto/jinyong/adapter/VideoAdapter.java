/*
 * Lists CartoonsEntity videos as rows with a cover, title, promo title and detail text, using the
 * view-holder pattern. setVideos replaces the list and rebinds, and getCount treats a null list as
 * empty.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until setVideos runs; getView indexes it directly.
     */
    private List<CartoonsEntity> videos;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's reference without copying.
     */
    public void setVideos(List<CartoonsEntity> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a click handler can only use the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CartoonsEntity entity = videos.get(position);
        ImageLoader.loadImage(context, viewHolder.coverImage, entity.cover);
        viewHolder.titleText.setText(entity.title);
        // The promo title is wrapped in parentheses: "Hot" shows as "(Hot)".
        viewHolder.promoTitleText.setText("(" + entity.promo_title + ")");
        viewHolder.descText.setText(entity.detail);
        viewHolder.playsText.setText(entity.promo_title);

        return convertView;
    }

    private class ViewHolder {

        private TextView promoTitleText;
        private TextView titleText;
        private TextView descText;
        private TextView playsText;
        private ImageView coverImage;

        /**
         * Resolves the row's five views once per inflated row, so rebinds skip findViewById.
         */
        public ViewHolder(View convertView) {
            promoTitleText = (TextView) convertView.findViewById(R.id.video_promo_title);
            titleText = (TextView) convertView.findViewById(R.id.video_title);
            descText = (TextView) convertView.findViewById(R.id.video_des);
            playsText = (TextView) convertView.findViewById(R.id.video_plays);
            coverImage = (ImageView) convertView.findViewById(R.id.video_cover);
        }
    }
}
