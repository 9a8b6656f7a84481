/*
 * Lists listening history entries with cover, title, played percentage and last-modified text.
 * Tapping a row or its progress text starts playback of the entry's book and section at the saved
 * offset, and a long press asks to delete the entry. Deletion runs through DeleteLongClickListener
 * and ConfirmDeleteListener, which read this adapter's histories, context and listener fields
 * directly, so those fields must stay visible within the package.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    /**
     * Shared with ConfirmDeleteListener, which removes entries from this list in place. Null
     * counts as empty.
     */
    public List<HistoryTo> histories = null;
    public Context context;
    /**
     * Receives the book id after a confirmed delete; may be null.
     */
    OnHistoryDeleteListener listener;

    public interface OnHistoryDeleteListener {
        void onDeleted(String bookId);
    }

    @Override
    public HistoryTo getItem(int position) {
        return histories.get(position);
    }

    public void setHistories(List<HistoryTo> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    public void setListener(OnHistoryDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * For a list that takes its long presses itself: asks to delete the pressed entry, as a long
     * press on a row does.
     */
    public AdapterView.OnItemLongClickListener getLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item at the pressed position through the list's own adapter, then runs
                // the same long-press path a row uses.
                HistoryTo history = (HistoryTo) parent.getAdapter().getItem(position);
                return new DeleteLongClickListener(HistoryAdapter.this, history).onLongClick(view);
            }
        };
    }

    public HistoryAdapter(Context context) {
        super();
        this.context = context;
    }

    public HistoryAdapter(Context context, List<HistoryTo> histories) {
        this(context);
        this.histories = histories;
    }

    @Override
    public int getCount() {
        if (histories == null)
            return 0;

        return histories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HistoryViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_hostory, null);

            holder = new HistoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        // Any exception while binding is printed, for example an entry with no book or section.
        // The row is then returned with whatever was bound before the failure.
        try {
            final HistoryTo history = histories.get(position);
            ImageLoader.loadCover(context, holder.cover, history.getBook().cover);
            holder.title.setText(history.getBook().title);
            // Progress is scaled by 100 and shown with two decimals: 0.4567 gives "45.67%".
            holder.progress.setText(String.format("%.2f%%", Double.valueOf(history.getProgress() * 100.0)));
            holder.lastModified.setText(history.getLast_modified());
            // 长按删除
            holder.layout.setOnLongClickListener(new DeleteLongClickListener(this, history));
            // 点击播放
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The saved offset is multiplied by 1000 before it is passed, so 90 becomes
                    // 90000.
                    Navigator.startPlay(context, history.getBook().id, history.getSection().id, history.getOffset() * 1000);
                }
            });
            // The progress text gets its own listener with the same playback call, so tapping it
            // also starts playback.
            holder.progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.startPlay(context, history.getBook().id, history.getSection().id, history.getOffset() * 1000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's views, found once per inflated row and reused through the view's tag.
     */
    public class HistoryViewHolder {
        LinearLayout layout;
        ImageView cover;
        TextView title;
        TextView lastModified;
        TextView progress;
        TextView deleteButton;
        public HistoryViewHolder(View view) {
            layout = view.findViewById(R.id.layout);
            cover = view.findViewById(R.id.book_cover_image);
            title =  view.findViewById(R.id.book_title);
            lastModified =  view.findViewById(R.id.book_last_modified);
            progress =  view.findViewById(R.id.book_play_progress);
            deleteButton =  view.findViewById(R.id.delete);
        }

    }
}
