/*
 * Lays out purchasable products as one list: a header, the consumables, a second header, then the
 * subscriptions. Positions are mapped to these sections by the consumable count mSize, which
 * setData records. Header rows are new views with text titles. Product rows show title, detail and
 * price, and open the pay screen on tap unless already purchased.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.dao.DMProducts;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.RequestActivity;

public class DMProductsAdapter extends BaseAdapter {


    private Context context;
    private DMProducts data;
    private int mType;
    /**
     * Consumable count stored by setData. getItem and getView use it to find the section boundary,
     * so it has to match data.
     */
    private int mSize;

    public void setData(DMProducts data) {
        this.data = data;
        mSize = data.getConsumables().size();
        notifyDataSetChanged();
    }

    public DMProductsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {


        // Before setData the list is empty. After it, two header rows are added to both product
        // counts, so 3 consumables and 2 subscriptions give 7 rows.
        if (data == null) {
            return 0;
        } else {

            return data.getConsumables().size() + data.getSubscriptions().size() + 2;
        }
    }

    @Override
    public Object getItem(int position) {
        // Mapping with mSize 3: position 0 is the first header, 1 to 3 are consumables 0 to 2, 4
        // is the second header, and 5 onward are subscriptions from index 0. Header positions
        // return an empty string.
        if (position == 0) {
            return "";
        }
        if (position <= mSize) {
            return data.getConsumables().get(position - 1);
        } else {
            if (position - mSize == 1) {
                return "";
            } else {
                return data.getSubscriptions().get(position - mSize - 2);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Header rows are inflated on each call and ignore convertView, and they carry no Holder
        // tag.
        if (position == 0) {
            View tagView = View.inflate(context, R.layout.product_top_tag, null);
            ((TextView) tagView.findViewById(R.id.tv_tag_title)).setText("购买有声书");
            return tagView;
        } else if (position - mSize == 1) {
            View tagView = View.inflate(context, R.layout.product_top_tag, null);
            ((TextView) tagView.findViewById(R.id.tv_tag_title)).setText("购买会员包");
            return tagView;
        } else {
            Holder holder;
            // A recycled view is reused only if its tag is a Holder. A header view passed back in
            // fails the instanceof check, so a product row is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof Holder)) {
                convertView = View.inflate(context, R.layout.dm_product, null);
                holder = new Holder();
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.view = convertView.findViewById(R.id.view);
            // Clears any listener left on a recycled row. Without this, a purchased product's row
            // could still open payment for another product.
            convertView.setOnClickListener(null);
            if (position <= mSize) {
                // Inside this branch the check holds only for the last consumable, at position
                // mSize, where the view is made visible.
                if (position - mSize == 0) {
                    holder.view.setVisibility(View.VISIBLE);
                }
                final DMProducts.ConsumablesBean consumablesBean = data.getConsumables().get(position - 1);
                holder.tv_title.setText(consumablesBean.getTitle());
                holder.dm_describe.setText(consumablesBean.getDetail());
                // Purchased items show the has_buy text instead of a price and get no click
                // handler.
                if (consumablesBean.isHas_purchased()) {
                    holder.tv_price.setText(context.getString(R.string.has_buy));
                } else {
                    holder.tv_price.setText(StringHelper.formatMoney2(consumablesBean.getPrice()) + "元");
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            LogUtil.e("tag", "点击事件");
                            // The consumable price is cast to int for goPayActivity, while the
                            // subscription branch passes its price unchanged.
                            RequestActivity.goPayActivity(context, consumablesBean.getId(), (int)consumablesBean.getPrice(), consumablesBean.getDetail());

                        }
                    });

                }
            } else {
                // Subscriptions start at position mSize + 2, after the second header.
                final DMProducts.SubscriptionsBean subscriptionsBean = data.getSubscriptions().get(position - mSize - 2);
                holder.tv_title.setText(subscriptionsBean.getTitle());
                holder.dm_describe.setText(subscriptionsBean.getDetail());
                if (subscriptionsBean.isHas_purchased()) {
                    holder.tv_price.setText(context.getString(R.string.has_buy));
                } else {
                    holder.tv_price.setText(StringHelper.formatMoney2(subscriptionsBean.getPrice()) + "元");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtil.e("tag", "点击事件");
                            RequestActivity.goPayActivity(context, subscriptionsBean.getId(), subscriptionsBean.getPrice(), subscriptionsBean.getDetail());

                        }
                    });

                }
            }

            return convertView;
        }
    }

    /**
     * Filled by ViewUtils.inject from dm_product, and getView looks up tv_title and view again on
     * every bind.
     */
    public class Holder {
        @ViewInject(R.id.tv_title)
        public TextView tv_title;
        @ViewInject(R.id.tv_price)
        public TextView tv_price;
        @ViewInject(R.id.dm_describe)
        public TextView dm_describe;
        @ViewInject(R.id.view)
        public View view;
    }
}
