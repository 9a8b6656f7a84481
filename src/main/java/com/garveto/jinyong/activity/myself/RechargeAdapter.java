/*
 * Turns a list of recharge records into rows that show channel, amount and time. setData swaps in
 * the whole list and refreshes the view; until it is called the count is zero. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RechargeEntity;

import java.util.List;

/**
 * @description  交易记录明细的RechargeAdapter
 */
public class RechargeAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeEntity> purchases;

    public RechargeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RechargeEntity> data) {
        this.purchases = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return purchases == null ? 0 : purchases.size();
    }

    @Override
    public Object getItem(int position) {
        // This assumes setData has been called and the position is in range.
        return purchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled one is offered. attachToRoot is false so the
        // ListView attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_record_view, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeEntity purchase = purchases.get(position);

        holder.tv_book.setText(purchase.getChannel());

        int amount = purchase.getAmount();

        // Non-zero amounts use the jia_langbi format and zero uses purchase_zero_langbi; both
        // receive the same value, so 50 goes through the first and 0 through the second.
        if (amount != 0) {
            holder.tv_expenses.setText(String.format(context.getString(R.string.jia_langbi), purchase.getAmount()));
        } else {
            holder.tv_expenses.setText(String.format(context.getString(R.string.purchase_zero_langbi), purchase.getAmount()));
        }

        holder.tv_purchase_time.setText(purchase.getRecharge_time());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_book;
        private TextView tv_purchase_time;
        private TextView tv_expenses;

        public ViewHolder(View root, int position) {
            tv_book = (TextView) root.findViewById(R.id.tv_book);
            tv_purchase_time = (TextView) root.findViewById(R.id.tv_purchase_time);
            tv_expenses = (TextView) root.findViewById(R.id.tv_expenses);
        }
    }
}
