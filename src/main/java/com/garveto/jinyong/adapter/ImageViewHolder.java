/*
 * Keeps a reference to the image view found by id inside a given view, so binding code can skip
 * the lookup later.
 */
package com.garveto.jinyong.adapter;

import android.view.View;
import android.widget.ImageView;

import com.garveto.jinyong.R;

class ImageViewHolder {

    ImageView imageView;

    // 绑定图像控件
    public ImageViewHolder(View convertView, int tag) {
        imageView = convertView.findViewById(R.id.image);
    }
}
