/*
 * Holds one ImageView looked up by R.id.image in a given row view.
 */
package com.garveto.jinyong.adapter;

import android.view.View;
import android.widget.ImageView;

import com.garveto.jinyong.R;

class ViewHolder {

    ImageView image;

    public ViewHolder(View view, int position) {
        image = (ImageView) view.findViewById(R.id.image);
    }
}
