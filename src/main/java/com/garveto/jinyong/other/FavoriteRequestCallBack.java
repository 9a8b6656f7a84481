/*
 * Updates a favorite control once the favorite request succeeds. The view's tag holds a Boolean
 * favorite state that onSuccess flips, and a toast reports the new state. A TextView's text is a
 * count shifted by the change. For a ViewGroup, its first child shows a filled or empty star.
 */
package com.garveto.jinyong.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.widget.FavoriteToast;

public class FavoriteRequestCallBack implements HttpHelper.Callback {

	private Context context = null;
	private View view = null;
	
	public FavoriteRequestCallBack(Context context,View view){
		this.context = context;
		this.view = view;
	}
	
	@Override
	public void onSuccess(int statusCode, String result) {
		int number = 0;
		// The tag must already hold a Boolean, or unboxing throws.
		boolean hasFavorite = (Boolean)view.getTag();
		if(statusCode == 201 && !hasFavorite){
			number++;
			view.setTag(true);
			FavoriteToast.show(context, true);
		}else if(hasFavorite){
			number--;
			view.setTag(false);
			FavoriteToast.show(context, false);
		}
		if (view instanceof TextView) {
			// Example: text "5" after a removal becomes "4"; with no state change, number stays 0
			// and the text is rewritten unchanged.
			number = Integer.parseInt(((TextView) view).getText().toString())+number;
			((TextView) view).setText(String.valueOf(number));
		} else if (view instanceof ViewGroup) {
			TextView child = (TextView) ((ViewGroup) view).getChildAt(0);
			// The first child must be a TextView; the tag holds the current state, so true shows the
			// filled star.
			child.setText((Boolean)view.getTag()?"★":"☆");
		}
	}

	@Override
	public void onFailure(int statusCode, String result) {
		
	}

}
