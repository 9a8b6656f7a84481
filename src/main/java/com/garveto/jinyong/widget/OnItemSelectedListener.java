/*
 * Callback through which a widget reports the selected item position.
 */
package com.garveto.jinyong.widget;

public interface OnItemSelectedListener {

	public void onItemSelected(int position);
	
}
