/*
 * Wraps the tips JSON array as RechargeTipEntity items.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.RechargeTipEntity;

import java.util.List;

public class RechargeTipsTo {
    @SerializedName("tips")
    public List<RechargeTipEntity> tips;
}
