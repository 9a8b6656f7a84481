/*
 * Updates a like counter TextView after a like or unlike request. The like state for each group
 * position lives in a Map<Integer, Boolean> held as the view's tag, so several positions can share
 * one map. A 201 while unliked adds one and sets the orange icon; a 204 while liked subtracts one
 * and sets the gray icon. Every success then plays the zan animation and writes the count back. A
 * failure parses the body as FailureRequest and shows its message in a short toast.
 */
package com.garveto.jinyong.callback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.R;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class GoodRequestCallBack implements HttpHelper.Callback{
    private Context context = null;

    private View view = null;
    private int groupPosition;
    private final Map<Integer, Boolean> mMap;

    public GoodRequestCallBack(Context context,View view,int groupPosition){
        this.context = context;
        this.view = view;
        this.groupPosition = groupPosition;
        mMap = new HashMap<>();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The count is read back from the view's own text, so that text must be a plain integer
        // string.
        int agree = Integer.valueOf(((TextView) view).getText().toString());
        Map<Integer, Boolean> map = (Map) view.getTag();
        // The map must hold an entry for groupPosition; a missing entry gives null and unboxing it
        // throws NullPointerException.
        boolean isAgree = map.get(groupPosition);
        // Example: text "3", entry false, status 201 gives entry true, the orange icon and text
        // "4".
        if(statusCode == 201 &&!isAgree){
            agree++;
            map.put(groupPosition,true);
            view.setTag(map);

            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_favor_ora);
            /// 一定要设置这个 否则点击之后就会不见了
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) view).setCompoundDrawables(drawable, null, null, null);
        }else if(statusCode == 204 && isAgree){
            // Any other status or state pairing leaves count, tag and icon as they were but still
            // animates and rewrites the same number.
            agree--;
            map.put(groupPosition,false);
            view.setTag(map);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_favor_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) view).setCompoundDrawables(drawable, null, null, null);
        }
        Log.e("TAG", "view.getTag() == " + view.getTag());
        Animation rotate =  AnimationUtils.loadAnimation(context,R.anim.zan);
        view.startAnimation(rotate);
        ((TextView) view).setText(String.valueOf(agree));
    }

    @Override
    public void onFailure(int statusCode, String response) {
        // The error body must parse into a non-null FailureRequest for its msg to be read.
        FailureRequest failureRequest = new GsonUtil().parseJson(response, FailureRequest.class);
        Toast.makeText(context,failureRequest.getMsg(),Toast.LENGTH_SHORT).show();
    }
}
