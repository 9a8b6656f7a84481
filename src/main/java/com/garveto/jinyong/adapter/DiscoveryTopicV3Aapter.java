/*
 * Binds a list of topic entries to tiles, each with a square cover, a title and an optional
 * recommendation line, and sizes every tile from the screen width. setTopicContentsBeens swaps the
 * list and refreshes, and getView fills a new or recycled row through its ViewHolder. The holder
 * is also the tile's click listener and keeps the row's current position. A tap therefore looks up
 * the same entry that was drawn and opens the detail screen for whichever product kind it carries.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.BookSimpleBundleEntity;
import com.garveto.jinyong.to.HomeProductTo;
import com.garveto.jinyong.to.TopicContentsTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.StringUtils;

import java.util.List;

public class DiscoveryTopicV3Aapter extends BaseAdapter {
    Context context;
    /**
     * Backing list; it is null until setTopicContentsBeens is called, and getCount reports that as
     * zero rows.
     */
    private List<TopicContentsTo> topicContentsBeens;

    public DiscoveryTopicV3Aapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list reference and triggers a redraw of the attached view.
     */
    public void setTopicContentsBeens(List<TopicContentsTo> topicContentsBeens) {
        this.topicContentsBeens = topicContentsBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topicContentsBeens != null ? topicContentsBeens.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it must only be called for positions below getCount.
        return topicContentsBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String bookcover = "";
        String name = "";
        String recommandInfo = "";
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_content, parent, false);
            // The holder is created with the first position it draws and stored as the view's tag,
            // so later binds of this recycled view reuse its lookups.
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view may have shown another entry; updating the position keeps the
            // holder's click handler pointing at the entry drawn now.
            holder.position = position;
        }
        // When the entry has no product, the cover, title and recommendation all stay empty, and
        // the recommendation line is hidden below.
        HomeProductTo product = topicContentsBeens.get(position).getProduct();
        if (product != null) {
            BooksBaseEntity book = product.getBook();
            BookSimpleBundleEntity bundle = product.getBundle();
            EBookSimpleEntity eBook = product.getEbook();
            ComicEntity comic = product.getComic();
            CartoonsEntity video = product.getCartoon();
            ViewGroup.LayoutParams params = holder.iv_book_cover.getLayoutParams();
            ViewGroup.LayoutParams titleParams = holder.tv_bookname.getLayoutParams();
            ViewGroup.LayoutParams contentParams = holder.tv_book_tuijianyu.getLayoutParams();

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            float density = displayMetrics.density;

            // Four 10dp gaps are taken from the screen width and the rest is divided by 3.5, so
            // three and a half tiles fit across; e.g. 1080px at density 3 gives (1080 − 120) / 3.5
            // = 274px after truncation.
            int width = (int) ((screenWidth - density * 10.0f * 4) / 3.5);
            // The cover is made square, and the title and recommendation get the same width so
            // their text wraps under the cover.
            params.width = width;
            params.height = width;
            titleParams.width = width;
            contentParams.width = width;
            holder.iv_book_cover.setLayoutParams(params);
            holder.tv_bookname.setLayoutParams(titleParams);
            holder.tv_book_tuijianyu.setLayoutParams(contentParams);

            recommandInfo = topicContentsBeens != null ? topicContentsBeens.get(position).getContent() : "";
            // These checks run in sequence and each non-null kind overwrites the one before it.
            // When several are set, the cartoon wins, then comic, e-book and bundle, with book
            // last.
            if (book != null) {
                bookcover = book.cover;
                name = book.title;
            }
            if (bundle != null) {
                bookcover = bundle.getCover();
                name = bundle.getTitle();

            }
            if (eBook != null) {
                bookcover = eBook.getCover();
                name = eBook.getTitle();

            }
            if (comic != null) {
                bookcover = comic.cover;
                name = comic.title;
            }
            if (video != null) {
                bookcover = video.cover;
                name = video.title;
            }
        }

        ImageLoaderUtils.displayRadiu(context, holder.iv_book_cover,bookcover);
        holder.tv_bookname.setText(name.trim());
        // Hidden with GONE, so an empty recommendation takes no space in the tile.
        if (!StringUtils.isEmpty(recommandInfo)) {
            holder.tv_book_tuijianyu.setText(recommandInfo);
            holder.tv_book_tuijianyu.setVisibility(View.VISIBLE);
        } else {
            holder.tv_book_tuijianyu.setVisibility(View.GONE);
        }
        // The holder itself is the listener, and it is set again on each bind.
        holder.rl_toc_content.setOnClickListener(holder);
        return convertView;
    }

    /**
     * Caches the tile's child views and doubles as its click handler, which reads the entry at the
     * stored position when tapped.
     */
    private class ViewHolder implements View.OnClickListener {
        private ImageView iv_book_cover;
        private TextView title;
        private TextView tv_book_tuijianyu;
        private RelativeLayout rl_toc_content;
        private TextView tv_bookname;
        private int position;

        public ViewHolder(View view, int position) {
            iv_book_cover = (ImageView) view.findViewById(R.id.iv_book_cover);
            rl_toc_content = (RelativeLayout) view.findViewById(R.id.rl_toc_content);
            tv_bookname = (TextView) view.findViewById(R.id.tv_bookname);
            tv_book_tuijianyu = (TextView) view.findViewById(R.id.tv_book_tuijianyu);
            title = (TextView) view.findViewById(R.id.title);
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_toc_content:
                    // The entry is looked up at click time, so the result reflects the list set
                    // most recently.
                    HomeProductTo product = topicContentsBeens.get(position).getProduct();
                    if (product != null) {
                        BooksBaseEntity book = product.getBook();
                        BookSimpleBundleEntity bundle = product.getBundle();
                        EBookSimpleEntity eBook = product.getEbook();
                        ComicEntity comic = product.getComic();
                        CartoonsEntity video = product.getCartoon();
                        // Navigation checks kinds in a different order from getView. A book takes
                        // priority and returns at once; otherwise cartoon, comic, e-book and
                        // bundle are tried in turn, and the first non-null one decides the screen.
                        if (book != null) {
                            ActivityRequest.goBookDetailsActivity(context, book.title, book.id);
                            return;
                        }
                        if (video != null) {
                            ActivityRequest.goVideoActivity(context, video.id);
                        } else if (comic != null) {
                            ActivityRequest.goComicDetailsActivity(context,comic);
                        } else if (eBook != null) {
                            ActivityRequest.goEbookDetailActivity(context, eBook.id, eBook.getTitle());
                        } else if (bundle != null) {
                            ActivityRequest.goBundleActivity(context, bundle.id, bundle.getTitle());
                        }

                    }
                    break;
            }
        }
    }
}
