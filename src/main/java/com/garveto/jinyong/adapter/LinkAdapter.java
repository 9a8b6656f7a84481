/*
 * Lists the relevant products held in a RelevantTo, each row showing title, detail, price, cover
 * and a buy button. setData replaces the data and refreshes the whole list, and until it is called
 * the list is empty. The buy button carries its product as a view tag, so one click handler per
 * holder opens that product's link. When teenager mode is on, a toast is shown instead.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.entity.LinkEntity;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.SMCommonUtil;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.utils.ToastUtils;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> {

    private final Context context;

    public LinkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        LinkEntity relevantDo = mRelevant.relevant_products.get(i);
        viewHolder.titleView.setText(relevantDo.title);
        viewHolder.detailView.setText(relevantDo.detail);
        try {
            // The price is parsed as a whole number and formatted; any failure, such as a decimal
            // string like "12.5" or null, falls back to formatRawPrice on the raw text.
            viewHolder.priceView.setText("￥" + SMCommonUtil.formatPrice(Long.valueOf(relevantDo.price)));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.priceView.setText("￥" + SMCommonUtil.formatRawPrice(relevantDo.price));
        }

        ImageLoader.loadImage(context, viewHolder.coverView, relevantDo.cover);
        // The tag hands the bound product to onClick, since the holder keeps no other reference to
        // it.
        viewHolder.buyView.setTag(relevantDo);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_link, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView detailView;
        public TextView buyView;
        public TextView priceView;
        public ImageView coverView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_link_title);
            detailView = itemView.findViewById(R.id.tv_link_detail);
            buyView = itemView.findViewById(R.id.tv_link_buy);
            priceView = itemView.findViewById(R.id.tv_link_price);
            coverView = itemView.findViewById(R.id.iv_link_cover);
            buyView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_link_buy) {
                LinkEntity relevantDo = (LinkEntity) v.getTag();
                // A missing tag or a null or empty url makes the tap do nothing.
                if (relevantDo != null && relevantDo.url != null && !"".equals(relevantDo.url)) {
                    if (!TeenagerModeManager.getInstance().isEnabled()) {
                        TmallCouponUtils.openLink(context, relevantDo.url);
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
                    }
                }
            }
        }
    }

    private RelevantTo mRelevant;

    public void setData(RelevantTo relevants) {
        mRelevant = relevants;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies data.
        return mRelevant == null ? 0 : mRelevant.relevant_products.size();
    }
}
