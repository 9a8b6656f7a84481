/*
 * Renders a list of cartoon entries as rows from item_video, each with a rounded cover, title,
 * promo title and detail text. setData stores the given list without copying and triggers a
 * refresh, and getCount reports zero until a list is set. getView reuses inflated rows through the
 * VideoListHolder kept in each view's tag.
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
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 视频适配器
 */

public class VideoListAdapter extends BaseAdapter{

    private List<CartoonsEntity> mCartoons;
    private final Context mContext;

    public VideoListAdapter(Context context) {
        mContext = context;
    }



    @Override
    public int getCount() {
        // A null list yields zero rows, so no row is bound before setData supplies one.
        return mCartoons!=null?mCartoons.size():0;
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
        VideoListHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_video, null);
            holder = new VideoListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoListHolder) convertView.getTag();
        }
        CartoonsEntity cartoons = mCartoons.get(position);
        // Every field is rebound on each call, so a recycled row never keeps data from its
        // previous position.
        ImageLoaderUtils.displayRadiu(mContext,holder.video_cover,cartoons.cover);
        holder.video_title.setText(cartoons.title);
        // promo_title is shown twice: in parentheses here and bare in video_plays below.
        holder.video_promo_title.setText("("+cartoons.promo_title+")");
        holder.video_des.setText(cartoons.detail);
        holder.video_plays.setText(cartoons.promo_title);
        return convertView;
    }

    /**
     * Caches the five child views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    private class VideoListHolder{

        private TextView video_promo_title;
        private TextView video_title;
        private TextView video_des;
        private TextView video_plays;
        private ImageView video_cover;

        public VideoListHolder(View view) {
            video_promo_title = (TextView) view.findViewById(R.id.video_promo_title);
            video_title = (TextView) view.findViewById(R.id.video_title);
            video_des = (TextView) view.findViewById(R.id.video_des);
            video_plays = (TextView) view.findViewById(R.id.video_plays);
            video_cover = (ImageView) view.findViewById(R.id.video_cover);
        }
    }

    public void setData(List<CartoonsEntity> cartoons) {
        this.mCartoons = cartoons;
        notifyDataSetChanged();
    }
}
