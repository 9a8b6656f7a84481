/*
 * Static helpers that start screens from a given Context. One opens DMProductsActivity directly;
 * the other opens the payment screen by class name, with product id, price and detail as extras.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.Intent;

import com.garveto.jinyong.activity.myself.DMProductsActivity;

public class RequestActivity {

    public static void goDMProduct(Context context){
        Intent intent = new Intent(context, DMProductsActivity.class);
        context.startActivity(intent);
    }

    public static void goPayActivity(Context context, int pid, double price, String productDetail) {
        Intent intent = new Intent();
        // Because the class is named by a string, a wrong name fails only at run time.
        intent.setClassName(context, "com.garveto.jinyong.activity.myself.pay.PayWayActivity");
        intent.putExtra("productId", pid);
        intent.putExtra("price", price);
        intent.putExtra("detail", productDetail);
        context.startActivity(intent);

    }
}
