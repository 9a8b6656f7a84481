/*
 * Shows a fixed grid of six share targets, each an icon with a Chinese name. Icons and names are
 * parallel arrays indexed by row position, and nothing is loaded from outside.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;

public class ShareAdapter extends BaseAdapter {

    /**
     * Index i here must match index i in shareNames; both arrays hold six entries.
     */
    private int[] icons = {R.drawable.ic_share_pengyouquan_n, R.drawable.ic_share_weixin_n,
            R.drawable.ic_share_qq_n, R.drawable.ic_share_kongjian_n,
            R.drawable.ic_share_xinliang_n, R.drawable.ic_share_duanxin_n};

    private String[] shareNames = {"朋友圈", "微信好友", "QQ", "QQ空间", "新浪微博", "短信"};
    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at 6 to match both arrays; adding a target to the arrays without
        // raising it hides the new target, and raising it alone makes getView index past the
        // arrays.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers go by the clicked position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_share, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row position picks both the icon and the name from the same index.
        viewHolder.iconView.setImageResource(icons[position]);
        viewHolder.nameText.setText(shareNames[position]);
        return convertView;
    }

    public class ViewHolder {
        ImageView iconView = null;
        TextView nameText = null;

        public ViewHolder(View convertView) {
            iconView = ((ImageView) convertView.findViewById(R.id.iv_share_icon));
            nameText = ((TextView) convertView.findViewById(R.id.tv_share_name));
        }

    }
}
