/*
 * Lists recharge products as tappable rows showing a title, a subtitle and a price. The adapter
 * owns its product list and refills it in setProducts. A tap first checks login through
 * MyApplication. A logged-in tap reports the row position to a RechargeClickListener set by the
 * host. A logged-out tap shows a confirm dialog that leads to phone login.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RechargeProductEntity;
import com.garveto.jinyong.helper.PriceFormatter;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeProductAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and never null; it starts empty and is only refilled, never replaced.
     */
    List<RechargeProductEntity> products;
    Context context;
    /**
     * Optional; taps do nothing for logged-in users until one is set.
     */
    RechargeClickListener listener;

    public RechargeProductAdapter(Context context) {
        this.context = context;
        products = new ArrayList<>();
    }

    public void setListener(RechargeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again; passing null throws inside addAll.
     */
    public void setProducts(List<RechargeProductEntity> products) {
        this.products.clear();
        this.products.addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_recharge_v3, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RechargeProductEntity product = products.get(position);
        // Titles of the form "subtitle[title]" are split into the two text views
        if (product.getTitle().contains("[") && product.getTitle().contains("]")) {
            // Both cuts use lastIndexOf: "Gold[100]" gives title "100" and subtitle "Gold", and
            // "A[b]C[d]" gives title "d" and subtitle "A[b]C". The last ']' must come after the
            // last '[', or substring throws.
            viewHolder.titleText.setText(product.getTitle().substring(product.getTitle().lastIndexOf("[") + 1, product
                    .getTitle().lastIndexOf("]")));
            viewHolder.subtitleText.setText(product.getTitle().substring(0, product.getTitle().lastIndexOf("[")));
        }
        // A product with a non-empty product id shows its amount; any other shows its price
        // formatted by PriceFormatter, each wrapped in parentheses.
        if (!TextUtils.isEmpty(product.getProductId())) {
            viewHolder.priceText.setText("(" + product.getAmount() + ")");
        } else {
            viewHolder.priceText.setText("(" + PriceFormatter.formatPrice(product.getPrice()) + ")");
        }

        // The listener is replaced on each bind and captures this row's position, so a recycled
        // row reports its current index.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.checkLogin(context)) {
                    // Fires only with a listener set and when ClickUtils.isValidClick() returns
                    // true.
                    if (listener != null && ClickUtils.isValidClick()) {
                        listener.onRechargeClick(position);
                    }
                } else {
                    // The confirm button opens phone login; the null argument gives the other
                    // button no action.
                    DialogUtils.showConfirmAlert(context, context.getString(R.string.dialog_title), context
                            .getString(R.string.label_register_or_login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.openPhoneLogin(context);
                        }
                    }, null);
                }
            }
        });


        return convertView;
    }

    /**
     * Receives the tapped row's index; the host can fetch the product with getItem.
     */
    public interface RechargeClickListener {
        void onRechargeClick(int position);
    }

    public class ViewHolder {
        LinearLayout container;
        TextView titleText;
        TextView subtitleText;
        TextView priceText;

        /**
         * Looks up the row's container and three text views once per inflated row.
         */
        public ViewHolder(View rootView) {
            container = (LinearLayout) rootView.findViewById(R.id.ll);
            titleText = (TextView) rootView.findViewById(R.id.recharge_title1);
            subtitleText = (TextView) rootView.findViewById(R.id.recharge_title2);
            priceText = (TextView) rootView.findViewById(R.id.recharge_price);
        }
    }
}
