/*
 * Lists book bundles with cover and title. A tap opens either one book's detail screen or the
 * bundle screen, depending on how many books the bundle holds. setData swaps in a new bundle list
 * and refreshes the list.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.BundleActivity;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsDMActivity;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.to.BookBundleListTo;
import com.garveto.jinyong.to.BookBundleTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;

public class BookDirectoryDMAdapter extends BaseAdapter {

    private Context context;
    private BookBundleListTo bundles;

    /**
     * Replaces the whole set and calls notifyDataSetChanged so the list rebinds.
     */
    public void setData(BookBundleListTo bundles) {
        this.bundles = bundles;
        notifyDataSetChanged();
    }
    public BookDirectoryDMAdapter(Context context, BookBundleListTo bundles) {
        this.context = context;
        this.bundles = bundles;
    }

    @Override
    public int getCount() {
        // A null bundle list counts as empty. The bundles object itself must not be null, since
        // getBundles() is called on it here and in getItem and getView.
        if (bundles.getBundles() == null) {
            return 0;
        } else {
            return bundles.getBundles().size();
        }
    }

    @Override
    public Object getItem(int position) {
        return bundles.getBundles().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_book_list, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are hidden on every bind, so no row in this list shows them, recycled or not.
        holder.type.setVisibility(View.GONE);
        holder.iv_more_book.setVisibility(View.GONE);
        final BookBundleTo bundlesBean = bundles.getBundles().get(position);
        ImageLoaderUtils.display(context, holder.book_coverImage, bundlesBean.getCover());
        holder.book_title.setText(bundlesBean.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // The target depends on the book count. One book opens BookDetailsDMActivity with
                // that book's id and title. Two or more open BundleActivity with the bundle id and
                // title.
                int size = bundlesBean.getBooks().size();
                if (size == 1) {//跳转书
                    intent.putExtra("bookId", bundlesBean.getBooks().get(0).getId());
                    intent.putExtra("title", bundlesBean.getBooks().get(0).getTitle());
                    intent.setClass(context, BookDetailsDMActivity.class);
                } else if (size > 1) {

                    intent.putExtra("bundleId", bundlesBean.getId());
                    intent.putExtra("title", bundlesBean.getTitle());
                    intent.setClass(context, BundleActivity.class);

                }

                // With zero books setClass was never called, so the intent has no component and
                // the tap does nothing.
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.book_title)
        TextView book_title = null;
        @ViewInject(R.id.type)
        LinearLayout type = null;
        @ViewInject(R.id.book_coverImage)
        ImageView book_coverImage = null;
        @ViewInject(R.id.iv_more_book)
        ImageView iv_more_book = null;
    }
}
