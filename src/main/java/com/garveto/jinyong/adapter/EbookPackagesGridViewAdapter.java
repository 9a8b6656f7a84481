/*
 * Shows ebook packages in a grid with cover, title and price, and passes taps on a cell's buy
 * button to an outside listener as the cell's position. The list can be swapped through setEvents,
 * and getCount treats a null list as empty.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.listener.OnClickListener;
import com.garveto.jinyong.to.EbookPackageTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

public class EbookPackagesGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<EbookPackageTo> packageTos;

    public EbookPackagesGridViewAdapter(Context context, List<EbookPackageTo> packageTos) {
        this.context = context;
        this.packageTos = packageTos;
    }

    /**
     * Stores the given list and refreshes the grid; null clears it.
     */
    public void setEvents(List<EbookPackageTo> packageTos) {
        this.packageTos = packageTos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packageTos != null ? packageTos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return packageTos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ebook_package, parent, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtils.display(context, holder.book_package_cover_image, packageTos.get(position).getCover());
        holder.book_packages_title.setText(packageTos.get(position).getTitle());
        // The price is joined with the lang_money string with no space, so a price of 12 shows as
        // 12 directly followed by that string.
        holder.book_packages_old_price.setText(packageTos.get(position).getPrice()+ context.getString(R.string.lang_money));
        // The row index travels as the button's tag and is rewritten on every bind, so a recycled
        // cell reports the package it now shows.
        holder.book_packages_details_buy_now.setTag(position);
        holder.book_packages_details_buy_now.setOnClickListener(holder);
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private ImageView book_package_cover_image;
        private TextView book_packages_title;
        private TextView book_packages_old_price;
        private TextView book_packages_details_buy_now;

        public ViewHolder(View view, int position) {
            book_package_cover_image = (ImageView) view.findViewById(R.id.book_package_cover_image);
            book_packages_title = (TextView) view.findViewById(R.id.book_packages_title);
            book_packages_old_price = (TextView) view.findViewById(R.id.book_packages_old_price);
            book_packages_details_buy_now = (TextView) view.findViewById(R.id.book_packages_details_buy_now);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.book_packages_details_buy_now){
                // The tag holds a boxed Integer set in getView; the cast unboxes it into the index
                // passed on.
                int position = (int) book_packages_details_buy_now.getTag();
                onClickListener.onClick(position);
            }
        }
    }

    /************
     * 数据传递
     ************/
    private OnClickListener onClickListener;

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Takes the app's own OnClickListener, which is given a package position rather than a View.
     * It must be set before any buy tap, since the holder calls it without a null check.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
