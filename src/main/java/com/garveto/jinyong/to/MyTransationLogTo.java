/*
 * Holds TransactionLog items in entities, a field without @SerializedName.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.activity.myself.data.TransactionLog;

import java.util.List;

public class MyTransationLogTo {
    public List<TransactionLog> entities;
}
