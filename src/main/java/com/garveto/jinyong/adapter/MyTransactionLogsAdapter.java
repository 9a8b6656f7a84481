/*
 * Fills a list with transaction records. Each row shows the item title, the time and an amount
 * line whose text and colour depend on whether the record is a purchase or a recharge. Callers
 * pass the records to setData, which redraws the list, and getView formats each row from that
 * list.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.MyTransationLogEntity;

import java.util.List;

public class MyTransactionLogsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData runs; getCount treats that as an empty list.
     */
    private List<MyTransationLogEntity> purchases;

    public MyTransactionLogsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MyTransationLogEntity> datas) {
        purchases = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return purchases != null ? purchases.size() : 0;
    }

    @Override
    public MyTransationLogEntity getItem(int position) {
        return purchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates against parent so that its layout params apply, but does not attach the
            // view, because the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_record_view, parent, false);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyTransationLogEntity bean = purchases.get(position);
        // A null record leaves the row's views exactly as they were inflated or last bound.
        if (bean != null) {
            viewHolder.tv_book.setText(bean.title);
            if (bean.type == MyTransationLogEntity.Type.PURCHASE) {
                viewHolder.tv_expenses.setTextColor(context.getResources().getColor(R.color._262321));
                // For a purchase with a non-zero amount, the row uses the purchased_langbi format.
                // A zero amount switches to the purchase_zero_langbi format, and both formats
                // receive the amount.
                if (bean.amount != 0) {
                    viewHolder.tv_expenses.setText(String.format(context.getString(R.string.purchased_langbi), bean.amount));
                } else {
                    viewHolder.tv_expenses.setText(String.format(context.getString(R.string.purchase_zero_langbi), bean.amount));
                }
            } else if (bean.type == MyTransationLogEntity.Type.RECHARGE) {
                viewHolder.tv_expenses.setTextColor(context.getResources().getColor(R.color.e66a17));
                // For a recharge with a non-zero amount, the row uses the jia_langbi format. A
                // zero amount shows the product_title text instead of a number.
                if (bean.amount != 0) {
                    viewHolder.tv_expenses.setText(String.format(context.getString(R.string.jia_langbi), bean.amount));
                } else {
                    viewHolder.tv_expenses.setText(bean.product_title);
                }
            }
            viewHolder.tv_purchase_time.setText(bean.time);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_book;
        private TextView tv_purchase_time;
        private TextView tv_expenses;

        public ViewHolder(View convertView, int position) {
            tv_book = (TextView) convertView.findViewById(R.id.tv_book);
            tv_purchase_time = (TextView) convertView.findViewById(R.id.tv_purchase_time);
            tv_expenses = (TextView) convertView.findViewById(R.id.tv_expenses);
        }
    }

}
