/*
 * Adapts a list of replies to rows. Each row shows the author's avatar and nickname, an optional
 * reply target, the text and a time label. The list passed to the constructor is read on every
 * call, and rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.to.ReplyTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.TimeUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<ReplyTo> repliesBeen;
    private EditText et_comment;

    public CommentAdapter(Context context, List<ReplyTo> repliesBeen, EditText et_comment) {
        this.context = context;
        this.repliesBeen = repliesBeen;
        this.et_comment=et_comment;
    }

    @Override
    public int getCount() {
        return repliesBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return repliesBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row brings its holder in its tag. A new row is inflated from
        // item_comment_replay and filled by xUtils injection.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment_replay, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReplyTo to = repliesBeen.get(position);

        ImageLoaderUtils.touIcon(context, holder.iv_replay_icon,  to.getAccount().getHead());
        holder.replay_tv_id1.setText(to.getAccount().getNickname());
        // The label and the target's nickname are shown or hidden together on every bind. This way
        // a recycled row from a reply with a target doesn't keep showing it.
        if (to.getReply_to_whom()!=null) {
            holder.replay_tv.setVisibility(View.VISIBLE);
            holder.replay_tv_id2.setVisibility(View.VISIBLE);
            holder.replay_tv_id2.setText(to.getReply_to_whom().getNickname());
        } else {
            holder.replay_tv.setVisibility(View.GONE);
            holder.replay_tv_id2.setVisibility(View.GONE);
        }
        holder.replay_tv_content.setText(to.getContent());
        // The time text is derived by TimeUtil.getTimeGap from the reply's created_at.
        holder.replay_tv_time.setText(TimeUtil.getTimeGap(to.getCreated_at()));
        return convertView;
    }

    /**
     * Field names match the view ids in item_comment_replay that ViewUtils.inject resolves.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_replay_icon)
        public ImageView iv_replay_icon=null;
        @ViewInject(R.id.replay_tv_id1)
        public TextView replay_tv_id1=null;
        @ViewInject(R.id.replay_tv)
        public TextView replay_tv=null;
        @ViewInject(R.id.replay_tv_id2)
        public TextView replay_tv_id2=null;
        @ViewInject(R.id.replay_tv_content)
        public TextView replay_tv_content=null;
        @ViewInject(R.id.replay_tv_time)
        public TextView replay_tv_time=null;
    }
}
