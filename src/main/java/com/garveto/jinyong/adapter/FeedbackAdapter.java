/*
 * Binds a list of FeedBackEntity items to rows that show the content, a relative creation time, a
 * solved or unsolved label, and a marker for a new reply. The list is given once at construction
 * and never replaced; getCount calls size() on it directly, so it must not be null. Rows reuse
 * recycled views through a ViewHolder kept in the view tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    private Context context;
    private List<FeedBackEntity> feedbacks;

    public FeedbackAdapter(Context context, List<FeedBackEntity> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_feedbacks, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FeedBackEntity feedBackEntity = feedbacks.get(position);
        // Both branches set the text, so a recycled row never keeps the previous item's state.
        if (feedBackEntity.isHas_solved()) {
            viewHolder.stateText.setText("已经解决");
        } else {
            viewHolder.stateText.setText("暂未解决");
        }
        // The marker view is visible only while the item has a new reply; it is set in both
        // branches so recycled rows don't keep old visibility.
        if (feedBackEntity.isHas_new_reply()) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
        }
        viewHolder.contentText.setText(feedBackEntity.getContent());
        // The creation time goes through TimeUtils.formatRelativeTime before display.
        viewHolder.timeText.setText(TimeUtils.formatRelativeTime(feedBackEntity.getCreated_at()));
        return convertView;
    }

    /**
     * Resolves the row's four child views once per inflated row, so later binds skip findViewById.
     */
    public class ViewHolder {
        TextView contentText = null;
        TextView timeText = null;
        TextView stateText = null;
        View statusView = null;

        public ViewHolder(View convertView) {
            statusView = convertView.findViewById(R.id.view_statu);
            contentText = ((TextView) convertView.findViewById(R.id.feedback_tv_content));
            timeText = ((TextView) convertView.findViewById(R.id.feedback_tv_time));
            stateText = ((TextView) convertView.findViewById(R.id.tv_state));
        }

    }
}
