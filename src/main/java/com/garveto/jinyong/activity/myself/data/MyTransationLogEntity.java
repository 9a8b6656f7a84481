/*
 * One transaction log row with its title, amount, time, product title and recharge-or-purchase
 * type.
 */
package com.garveto.jinyong.activity.myself.data;

public class MyTransationLogEntity {

    public String title;
    public int amount;
    public String time;
    public String product_title;
    public Type type;

    public enum  Type{
        RECHARGE,PURCHASE;
    }

}
