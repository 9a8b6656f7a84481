/*
 * Updates a like counter TextView after the like request; its Boolean tag records whether the user
 * has liked. A 201 while not liked adds one, and a 200 while liked removes one, each with a popup.
 */
package com.garveto.jinyong.other;

import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.widget.GoodPopupWindow;

public class GoodRequestCallBack implements HttpHelper.Callback {

	private View view = null;
	
	public GoodRequestCallBack(View view) {
		this.view = view;
	}
	
	@Override
	public void onSuccess(int statusCode, String result) {
		// The text must parse as an integer, and the tag must be a non-null Boolean.
		int number = Integer.valueOf(((TextView)view).getText().toString());
		Boolean hasGood = (Boolean)view.getTag();
		if(statusCode == 201 && !hasGood){
			number++;
			view.setTag(true);
			GoodPopupWindow.show(view, true);
		}else if(statusCode == 200 && hasGood){
			number--;
			view.setTag(false);
			GoodPopupWindow.show(view, false);
		}
		((TextView)view).setText(String.valueOf(number));
	}

	@Override
	public void onFailure(int statusCode, String result) {
		
	}

}
