/*
 * Toggles a favorite view after a successful request and keeps the on/off state as a Boolean in
 * the view's tag. A TextView has its number moved by one, a ViewGroup gets a star in its first
 * child, and failures do nothing.
 */
package com.garveto.jinyong.callback;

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
    public void onSuccess(int statusCode, String response) {
        // The tag must already hold a Boolean; a null tag fails on unboxing and any other type
        // fails the cast.
        boolean favorite = (boolean)view.getTag();
        int result = 0;
        // Only a 201 turns it on, while a tag already true turns it off whatever the status; a
        // non-201 while off leaves result 0. Example: text "5", tag false, status 201 gives tag
        // true and text "6".
        if(statusCode == 201 && !favorite){
            view.setTag(true);
            result = 1;
            FavoriteToast.show(context,true);
        }else if(favorite){
            view.setTag(false);
            result = -1;
            FavoriteToast.show(context, false);
        }
        // The star is picked from the tag value read before the toggle, so a view that was
        // favorite shows ☆ afterwards.
        if(view instanceof TextView){
            int count = Integer.parseInt(((TextView) view).getText().toString());
            ((TextView) view).setText(String.valueOf(count+result));
        }else if(view instanceof ViewGroup){
            ((TextView) ((ViewGroup) view).getChildAt(0)).setText(favorite?"☆":"★");
        }
    }

    @Override
    public void onFailure(int statusCode, String response) {

    }
}
