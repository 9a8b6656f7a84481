/*
 * Keeps the records array as raw strings, without parsing them.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckinRecordTo {
    @SerializedName("records")
    public List<String> records;
}
