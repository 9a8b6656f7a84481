/*
 * Like GoodRequestCallBack, but the view's tag is a single Boolean like state instead of a
 * per-position map. A 201 while unliked adds one with the orange icon, a 204 while liked subtracts
 * one with the gray icon, and every success animates and rewrites the count. A failure shows the
 * parsed server message as a toast.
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

public class GoodRequestCallBack2 implements HttpHelper.Callback {
    private Context context = null;
    private View view = null;
    private int groupPosition;

    public GoodRequestCallBack2(Context context,View view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The current count comes from the view's text, which must parse as an integer.
        int agree = Integer.valueOf(((TextView) view).getText().toString());

        // The tag has to be set to a Boolean before the request; a null tag throws
        // NullPointerException when unboxed below.
        Boolean isAgree = (Boolean) view.getTag();
        // Example: text "7", tag false, status 201 gives tag true and text "8"; a 204 with tag
        // true gives "6".
        if(statusCode == 201 &&!isAgree){
            agree++;
            view.setTag(true);

            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_favor_ora);
            /// 一定要设置这个 否则点击之后就会不见了
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) view).setCompoundDrawables(drawable, null, null, null);
        }else if(statusCode == 204 && isAgree){
            // Other combinations, such as a 201 while already liked, change neither count nor
            // icon.
            agree--;
            view.setTag(false);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_favor_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) view).setCompoundDrawables(drawable, null, null, null);
        }
        Log.e("TAG", "view.getTag() == " + view.getTag());
        // The animation runs on every success, including ones that changed nothing.
        Animation rotate =  AnimationUtils.loadAnimation(context,R.anim.zan);
        view.startAnimation(rotate);
        ((TextView) view).setText(String.valueOf(agree));
    }

    @Override
    public void onFailure(int statusCode, String response) {
        FailureRequest failureRequest = new GsonUtil().parseJson(response, FailureRequest.class);
        Toast.makeText(context,failureRequest.getMsg(),Toast.LENGTH_SHORT).show();
    }
}
