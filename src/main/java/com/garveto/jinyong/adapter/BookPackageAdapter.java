/*
 * RecyclerView adapter for book packages: each row shows the title, description, a struck-through
 * full price, the current price and the first book's cover. setPackages replaces the list and
 * refreshes every row. Each row's layout carries its PackagesEntity as a tag; the ViewHolder's
 * click handler reads it back and, for packages not yet bought, buyPackage shows a confirmation
 * and on confirm posts a TextEvent with the package id, wrapped in EventWrapper, through
 * EventBusUtils.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.PackagesEntity;
import com.garveto.jinyong.eventBusEvent.TextEvent;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.EventWrapper;

import java.util.List;

public class BookPackageAdapter extends RecyclerView.Adapter<BookPackageAdapter.ViewHolder> {

    private List<PackagesEntity> packages;
    private final Context context;

    private String tag = BookPackageAdapter.class.getSimpleName();

    public BookPackageAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull BookPackageAdapter.ViewHolder holder, int position) {

        // onBindViewHolder only runs for positions below getItemCount, so packages is non-null
        // here.
        PackagesEntity packagesEntity = packages.get(position);

        holder.titleView.setText(packagesEntity.title);
        List<BooksBaseEntity> books = packagesEntity.books;
        // With no books nothing is loaded, so the cover goes back to the layout's default rather
        // than keeping whatever the recycled view last showed or was still loading.
        if (books != null && books.size() > 0) {
            ImageLoader.loadImage(context, holder.coverView, packages.get(position).books.get(0).cover);
        } else {
            Glide.clear(holder.coverView);
            holder.coverView.setImageResource(R.drawable.book_default);
        }
        holder.descriptorView.setText(packagesEntity.descriptor);
        holder.prePriceView.setText(String.format(context.getString(R.string.pre_price), packagesEntity.full_price));
        // The flags are replaced on every bind rather than added to, so recycled rows keep exactly
        // strike-through plus anti-aliasing.
        holder.prePriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.priceView.setText(String.format(context.getString(R.string.label_price), packagesEntity.price));

        // Only a purchased package with a price of zero or less stops reacting to clicks; a
        // purchased package with a positive price stays clickable, and onClick then skips it
        // because it is marked purchased.
        if (packagesEntity.has_purchased && packagesEntity.price <= 0) {
            holder.itemLayout.setClickable(false);
        } else {
            holder.itemLayout.setClickable(true);
        }

        // Reset on every bind because holders are recycled, so the click handler always reads the
        // package currently shown in that row.
        holder.itemLayout.setTag(packagesEntity);

    }

    @NonNull
    @Override
    public BookPackageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_package, parent, false);

        return new ViewHolder(itemView);
    }

    public void setPackages(List<PackagesEntity> packages) {
        this.packages = packages;
        // The list must not be null, since its size is logged before the refresh.
        LogUtils.log(tag, "mPackagesEntities == " + this.packages.size());

        notifyDataSetChanged();
    }

    public void buyPackage(PackagesEntity packagesEntity) {
        // The confirmation message is built from the package title and price.
        String msg = context.getString(R.string.dialog_buy_ebook_package, packagesEntity.title, packagesEntity.price);

        DialogUtils.showConfirmAlert(context, context.getString(R.string.buys), msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming posts the chosen package's id; cancelling does nothing, as the
                // negative listener is null.
                EventBusUtils.post(new EventWrapper<>(new TextEvent(packagesEntity.id)));

            }
        }, null);


    }

    @Override
    public int getItemCount() {
        return packages != null ? packages.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView descriptorView;
        public TextView prePriceView;
        public TextView priceView;
        public ImageView coverView;
        public LinearLayout itemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.package_title);
            descriptorView = (TextView) itemView.findViewById(R.id.package_descriptor);
            prePriceView = (TextView) itemView.findViewById(R.id.package_pre_price);
            priceView = (TextView) itemView.findViewById(R.id.package_price);
            coverView = (ImageView) itemView.findViewById(R.id.package_cover);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_book_package);
            // The holder registers itself once when created, so clicks go to onClick below
            // whatever package is later bound.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_book_package:
                    PackagesEntity packageEntity = (PackagesEntity) v.getTag();
                    // Only packages not yet bought start the purchase confirmation; clicks on
                    // purchased ones do nothing.
                    if (!packageEntity.has_purchased) {
                        buyPackage(packageEntity);
                    }


                    break;
            }

        }
    }
}
