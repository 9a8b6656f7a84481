/*
 * Lists the replies to a feedback item. Each reply shows nickname, content, relative time and an
 * optional three-column grid of attached images. Tapping an image opens a preview of all of that
 * reply's attachments, starting at the tapped one, and passes each thumbnail's on-screen rectangle
 * along with it. The adapter's context must be an Activity, because the preview is started from
 * it.
 */
package com.garveto.jinyong.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.ReplyFeedbackEntity;
import com.garveto.jinyong.to.UserViewInfo;
import com.garveto.jinyong.utils.TimeUtils;
import com.garveto.jinyong.widget.GridViewNoScroll;

import java.util.ArrayList;
import java.util.List;

public class ReplyFeedbackAdapter extends BaseAdapter {
    private Context context;
    private List<ReplyFeedbackEntity> replies;

	public ReplyFeedbackAdapter(Context context,
			List<ReplyFeedbackEntity> replies) {
		super();
		this.context = context;
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// The reply list must be non-null.
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ReplyFeedbackViewHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.item_reply_feedback, null);
			holder = new ReplyFeedbackViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ReplyFeedbackViewHolder) view.getTag();
		}

		ReplyFeedbackEntity reply = replies.get(position);
		holder.content.setText(reply.getContent());
		holder.nickname.setText(reply.getNickname());
		holder.time.setText(TimeUtils.formatRelativeTime(reply.getCreated_at()));
		// The attachment URLs feed both the inner grid adapter and the preview list that is built
		// on each tap.
		final String[] attachments = replies.get(position).getAttachments();
		// A final copy of the holder for the click listener, since the local holder is assigned in
		// two branches and cannot be captured.
		final ReplyFeedbackViewHolder capturedHolder = holder;
		// Null or empty attachments hide the grid. Visibility is set in both branches, so a
		// recycled row never shows a grid left over from another reply.
		if(attachments != null && attachments.length > 0) {
			holder.imageGrid.setVisibility(View.VISIBLE);
			holder.imageGrid.setNumColumns(3);
			FeedbackImageAdapter adapter = new FeedbackImageAdapter(context, attachments);
			holder.imageGrid.setAdapter(adapter);
			holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Here position is the tapped image's index in the grid, not the reply's row
					// index. The preview list is rebuilt on every tap, one entry per attachment
					// URL.
					final ArrayList<UserViewInfo> userViewInfoList = new ArrayList<>();
					for(int i = 0; i < attachments.length; i++){
						userViewInfoList.add(new UserViewInfo(attachments[i]));
					}
					// Bounds come only from grid children on screen: item i maps to child i minus
					// the first visible position. For example, with first visible position 0 and
					// four images, items 0 to 3 map to children 0 to 3. An item with no child on
					// screen gets an empty Rect, and items before the first visible position get
					// no bounds from this loop.
					int firstVisiblePosition = capturedHolder.imageGrid.getFirstVisiblePosition();
					for(int i = firstVisiblePosition; i < userViewInfoList.size();i++){
						GridViewNoScroll gridView = capturedHolder.imageGrid;
						View itemView = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
						Rect bounds = new Rect();
						if(itemView != null){
							ImageView thumbView =  itemView.findViewById(R.id.image);
							thumbView.getGlobalVisibleRect(bounds);
						}
						userViewInfoList.get(i).setBounds(bounds);
					}
					// Casts the context to Activity and opens the preview at the tapped index with
					// a numeric page indicator.
					com.previewlibrary.GPreviewBuilder.from((Activity) context)
							.setData(userViewInfoList)
							.setCurrentIndex(position)
							.setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Number).start();
				}
			});
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}

		return view;
	}
	
	public class ReplyFeedbackViewHolder {
        TextView nickname = null;
        TextView content = null;
        TextView time = null;
		GridViewNoScroll imageGrid;

        public ReplyFeedbackViewHolder(View view) {
            super();
            nickname = (TextView) view.findViewById(R.id.reply_tv_id1);
            time = (TextView) view.findViewById(R.id.reply_tv_time);
            content = (TextView) view.findViewById(R.id.reply_tv_content);
            content = (TextView) view.findViewById(R.id.reply_tv_content);
			imageGrid = (GridViewNoScroll) view.findViewById(R.id.grid_images);
        }
        
    }

}
