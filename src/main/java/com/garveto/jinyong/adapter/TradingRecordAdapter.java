/*
 * Lists transaction records as rows showing the channel, the time, and an amount line whose text
 * and color depend on the record type. Purchases and recharges each use their own string resource
 * and color, and a zero amount gets its own text. setRecords replaces the list and rebinds, and
 * getCount treats a null list as empty.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.TransactionLog;

import java.util.List;

public class TradingRecordAdapter extends BaseAdapter {


    private List<TransactionLog> records;
    private Context context;

    public TradingRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TransactionLog getItem(int i) {
        return records.get(i);
    }

    /**
     * Keeps the caller's reference without copying and triggers a rebind.
     */
    public void setRecords(List<TransactionLog> records) {
        this.records = records;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with false applies the parent's layout params without
            // attaching the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_record_view, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransactionLog transactionLog = records.get(position);
        // A null record skips all binding for that row.
        if (transactionLog != null) {
            holder.bookText.setText(transactionLog.channel);
            // Purchases use the _262321 color; a non-zero amount fills the purchased_langbi
            // format, and zero uses purchase_zero_langbi.
            if (transactionLog.type == TransactionLog.LogType.PURCHASE) {
                holder.expensesText.setTextColor(context.getResources().getColor(R.color._262321));
                if (transactionLog.amount != 0) {
                    holder.expensesText.setText(String.format(context.getString(R.string.purchased_langbi), transactionLog.amount));
                } else {
                    holder.expensesText.setText(String.format(context.getString(R.string.purchase_zero_langbi), transactionLog.amount));
                }

            } else if (transactionLog.type == TransactionLog.LogType.RECHARGE) {
                holder.expensesText.setTextColor(context.getResources().getColor(R.color.e66a17));
                if (transactionLog.amount != 0) {
                    holder.expensesText.setText(String.format(context.getString(R.string.jia_langbi), transactionLog.amount));
                } else {
                    holder.expensesText.setText(transactionLog.title);
                }
            }
            // The time string is shown as stored, with no formatting.
            holder.purchaseTimeText.setText(transactionLog.time);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView bookText;
        private TextView purchaseTimeText;
        private TextView expensesText;

        /**
         * Looks up the three text views once per inflated row.
         */
        public ViewHolder(View convertView, final int position) {
            bookText = ((TextView) convertView.findViewById(R.id.tv_book));
            purchaseTimeText = ((TextView) convertView.findViewById(R.id.tv_purchase_time));
            expensesText = ((TextView) convertView.findViewById(R.id.tv_expenses));
        }
    }

}
