/*
 * Holds a check-in day count, the last check-in string and a bonus list.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.activity.myself.check.CheckinBonus;

import java.util.List;

public class CheckinTo {
    @SerializedName("days")
    public int days;
    @SerializedName("last_checkin")
    public String last_checkin;
    @SerializedName("bonuses")
    public List<CheckinBonus> bonuses;
    public String msg;
}
