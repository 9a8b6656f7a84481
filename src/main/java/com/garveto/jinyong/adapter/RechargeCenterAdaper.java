package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Product rows of the Google Play recharge screen: the rows of RechargeCenterV3Adaper, but a tap
 * goes to the list's own item click (which starts the purchase) instead of to the row.
 */
public class RechargeCenterAdaper extends RechargeCenterV3Adaper {

	public RechargeCenterAdaper(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Holder holder = (Holder) view.getTag();
		holder.ll.setOnClickListener(null);
		holder.ll.setClickable(false);
		return view;
	}
}
