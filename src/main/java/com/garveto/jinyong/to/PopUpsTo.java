/*
 * Wraps the popups JSON array as PopUpEntity items, or null when the key is absent.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.PopUpEntity;

import java.util.List;

public class PopUpsTo {
    @SerializedName("popups")
    public List<PopUpEntity> popups;
}
