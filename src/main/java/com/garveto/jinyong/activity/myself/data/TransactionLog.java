/*
 * Holds one displayed money record: time, channel, title, amount and whether it is a recharge or a
 * purchase.
 */
package com.garveto.jinyong.activity.myself.data;

public class TransactionLog {
    public String time;
    public String channel;
    public String title;
    public int amount;
    public LogType type;

    public static enum LogType {
        RECHARGE, PURCHASE;
    }
}
