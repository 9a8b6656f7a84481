/*
 * Lists the books of a package with cover, title, price and a buy button, and runs the purchase
 * from that button. A tap reads the row position from the button's tag, asks for confirmation in a
 * dialog, then calls HttpHelper.buy2 with the book id. On success the callback marks the book
 * purchased and calls notifyDataSetChanged. That rebinds the row, so its button shows the
 * purchased label and is disabled. On failure the server's message is parsed from JSON and shown
 * in a toast.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.PackageTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

public class PackageAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, and the purchase callback changes it by setting the purchased
     * flag on an entry.
     */
    private List<PackageTo.BooksBean> books;
    private MyApplication application;

    public PackageAdapter(Context context, List<PackageTo.BooksBean> books,MyApplication application) {
        this.context = context;
        this.books = books;
        this.application = application;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and injected once; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.package_book, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PackageTo.BooksBean book = books.get(position);
        ImageLoaderUtils.display(context, holder.book_cover_image, book.getCover());
        holder.book_title.setText(book.getTitle());
        // Joining the price to an empty string turns it into text, so setText takes it as a
        // string.
        holder.book_price.setText(book.getPrice()+"");

        // A book not yet bought gets an enabled button whose tag holds the row position, which
        // MyOnclickListener reads back.
        if(!book.isHas_purchased()){
            holder.book_buy_now.setText(context.getString(R.string.buy_now));
            holder.book_buy_now.setEnabled(true);
            holder.book_buy_now.setTag(position);
            holder.book_buy_now.setOnClickListener(new MyOnclickListener());
        }else{
            holder.book_buy_now.setText(R.string.label_purchased);
            holder.book_buy_now.setEnabled(false);
        }

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.book_cover_image)
        public ImageView book_cover_image = null;
        @ViewInject(R.id.book_title)
        public TextView  book_title       = null;
        @ViewInject(R.id.book_price)
        public TextView  book_price       = null;
        @ViewInject(R.id.book_buy_now)
        public TextView book_buy_now       = null;
    }

    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.book_buy_now: {
                    // getView stored the tag as a boxed int, and the cast unboxes it here.
                    final int position = (int) v.getTag();
                    final PackageTo.BooksBean booksBean = books.get(position);
                    String msg = context.getString(R.string.dialog_buy_packages
                            , booksBean.getTitle()
                            , booksBean.getPrice());
                    AlertDialogUtil.showDialog(context,"购买",msg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The callback is built from the position, not the book, so on
                                    // success it looks the entry up in the list again.
                                    HttpHelper.buy2("book", booksBean.getId(), getBuyPackageCallback(position));
                                }
                            },null);
                }
            }
        }
    }


    private HttpHelper.Callback getBuyPackageCallback(final int position){
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int code, String response) {
                Toast.makeText(context,R.string.label_buy_success,Toast.LENGTH_SHORT).show();
                // Setting the flag and then notifying rebinds the visible rows, so the button
                // switches to the purchased state without reloading the list.
                books.get(position).setHas_purchased(true);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String response) {
                GsonUtil gsonUtil = new GsonUtil();
                // The failure body is parsed as JSON into FailureRequest, and its message is shown
                // as it stands.
                FailureRequest failureRequest = gsonUtil.parseJson(response, FailureRequest.class);
                Toast.makeText(context,failureRequest.getMsg(),Toast.LENGTH_SHORT).show();
            }
        };
    }
}
