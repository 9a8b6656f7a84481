/*
 * Shows a list of discovery topics where each row carries the topic title and a nested,
 * non-scrolling grid of up to three of that topic's items. setEditorsPicksBean supplies the topics
 * list that both levels share. The outer getView binds a row and gives its grid a fresh MyAdapter
 * built from topics at that row's index, so the inner adapter reads the same list the outer one
 * does. Tapping the row's ll_editor_picks container opens TopicActivity for the topic. Tapping a
 * grid cell opens a detail screen chosen by which product the item holds: a book, an ebook or a
 * bundle.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.BundleActivity;
import com.garveto.jinyong.activity.discovery.TopicActivity;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsActivity;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.BookSimpleBundleEntity;
import com.garveto.jinyong.to.TopicContentsTo;
import com.garveto.jinyong.to.TopicTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.widget.GridViewNoScroll;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryGridViewTopicAdapter extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();
    /**
     * Null until setEditorsPicksBean runs; getCount reports 0 while it is null, so no row is
     * requested before data arrives.
     */
    private List<TopicTo> topics;

    public DiscoveryGridViewTopicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list itself and refreshes the list view; passing null empties the list.
     */
    public void setEditorsPicksBean(List<TopicTo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
            // Holder finds the row's views once; the view tag keeps it so a recycled row skips the
            // lookups.
            holder = new Holder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TopicTo topic = topics.get(position);
        holder.title.setText(topic.getTitle());
        // A recycled row and its Holder move to another topic, so position is rewritten on every
        // bind; the click handler reads this field to pick the topic.
        holder.position = position;
        // A new inner adapter is built on each bind so the grid shows the contents of the topic
        // now at this position, not the one the recycled row last held.
        holder.adapter = new MyAdapter(position);
        holder.dg.setAdapter(holder.adapter);
        holder.ll_editor_picks.setOnClickListener(holder);
        return convertView;
    }

    /**
     * Caches a row's views and the row's current topic index, and opens the topic screen when the
     * row container is tapped.
     */
    private class Holder implements View.OnClickListener {
        private GridViewNoScroll dg;
        private MyAdapter adapter;
        private TextView title;
        private int position;
        private LinearLayout ll_editor_picks;

        public Holder(View view, int position) {
            dg = (GridViewNoScroll) view.findViewById(R.id.dg);
            title = (TextView) view.findViewById(R.id.title);
            this.position = position;
            adapter = new MyAdapter(position);
            ll_editor_picks = (LinearLayout) view.findViewById(R.id.ll_editor_picks);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_editor_picks){
                // The topic is looked up at click time, so it comes from whatever list
                // setEditorsPicksBean last supplied.
                TopicTo topicTo = topics.get(position);
                Intent intent = new Intent(context, TopicActivity.class);
                intent.putExtra("id",topicTo.getId());
                intent.putExtra("title",topicTo.getTitle());
                context.startActivity(intent);
            }
        }
    }
/**************************GridView******************************************************************************************************************************/
    /**
     * Grideview 的适配器
     */
    private class MyAdapter extends BaseAdapter {
        private List<TopicContentsTo> topicContentsBeens;
        private TopicTo topic;
        private int parentpositon;

        /**
         * Requires topics to be set and to contain parentpositon, because the constructor reads
         * that topic and its contents at once.
         */
        public MyAdapter(int parentpositon) {
            this.parentpositon = parentpositon;
            topic = topics.get(parentpositon);
            topicContentsBeens = topic.getTopic_contents();
        }

        /**
         * Caps the grid at three cells: five contents give 3, two give 2, and a null list gives 0.
         */
        @Override
        public int getCount() {
            if (topicContentsBeens != null) {
                if (topicContentsBeens.size() > 3) {
                    return 3;
                } else {
                    return topicContentsBeens.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return topic.getTopic_contents().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_content, parent, false);
                holder = new ViewHolder(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each content item holds a product with book, bundle and ebook slots. The three
            // checks below are independent, so when more than one slot is filled the later block
            // overwrites cover and name: ebook wins over bundle, and bundle over book.
            BooksBaseEntity book = topicContentsBeens.get(position).getProduct().getBook();
            BookSimpleBundleEntity bundle = topicContentsBeens.get(position).getProduct().getBundle();
            EBookSimpleEntity ebook = topicContentsBeens.get(position).getProduct().getEbook();
            if (book != null){
                ImageLoaderUtils.display(context, holder.iv_book_cover, book.cover);
                // An empty content string skips setText, so the recommendation view keeps the text
                // it already held.
                if(!"".equals(topic.getTopic_contents().get(position).getContent())){
                    holder.tv_book_tuijianyu.setText(topic.getTopic_contents().get(position).getContent());
                }
                holder.tv_bookname.setText(book.title);
            }
            if(bundle != null){
                ImageLoaderUtils.display(context, holder.iv_book_cover, bundle.getCover());
                if(!"".equals(topic.getTopic_contents().get(position).getContent())){
                    holder.tv_book_tuijianyu.setText(topic.getTopic_contents().get(position).getContent());
                }
                holder.tv_bookname.setText(bundle.getTitle());
            }
            if (ebook != null){
                ImageLoaderUtils.display(context, holder.iv_book_cover, ebook.getCover());
                if(!"".equals(topic.getTopic_contents().get(position).getContent())){
                    holder.tv_book_tuijianyu.setText(topic.getTopic_contents().get(position).getContent());
                }
                holder.tv_bookname.setText(ebook.getTitle());
            }
            // The cell's ViewHolder is the click listener; it reads its own position field to find
            // the item.
            holder.rl_toc_content.setOnClickListener(holder);
            return convertView;
        }

        /**
         * Holds one cell's views and its index into topicContentsBeens, and handles taps on the
         * cell's rl_toc_content area.
         */
        private class ViewHolder implements View.OnClickListener {
            private ImageView iv_book_cover;
            private int position;
            private RelativeLayout rl_toc_content;
            private TextView tv_bookname;
            private TextView tv_book_tuijianyu;
            private TextView title;

            public ViewHolder(View view, int position) {
                iv_book_cover = (ImageView) view.findViewById(R.id.iv_book_cover);
                rl_toc_content = (RelativeLayout) view.findViewById(R.id.rl_toc_content);
                tv_bookname = (TextView) view.findViewById(R.id.tv_bookname);
                tv_book_tuijianyu = (TextView) view.findViewById(R.id.tv_book_tuijianyu);
                title = (TextView) view.findViewById(R.id.title);
                this.position = position;
            }

            /**
             * A book opens BookDetailsActivity and returns at once. Otherwise the ebook, whose
             * cover and name the cell shows over a bundle's, opens before a bundle.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                int id = v.getId();
                if(id == R.id.rl_toc_content){
                    BooksBaseEntity book = topicContentsBeens.get(position).getProduct().getBook();
                    BookSimpleBundleEntity bundle = topicContentsBeens.get(position).getProduct().getBundle();
                    EBookSimpleEntity ebook = topicContentsBeens.get(position).getProduct().getEbook();
                    if (book != null){
                        intent.putExtra("bookId",book.id);
                        intent.putExtra("title",book.title);
                        intent.setClass(context, BookDetailsActivity.class);
                        context.startActivity(intent);
                        return;
                    }else if (ebook != null){
                        // The ebook path goes through ActivityRequest with the ebook's id and
                        // title instead of the Intent built above.
                        ActivityRequest.goEbookDetailActivity(context, ebook.getId(),ebook.getTitle());
                    }else if (bundle != null){
                        intent.putExtra("bundleId",bundle.getId());
                        intent.putExtra("title",bundle.getTitle());
                        intent.setClass(context, BundleActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
