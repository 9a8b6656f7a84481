/*
 * Wraps the danmus JSON array as DanmuEntity items; a missing key leaves the list null.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.DanmuEntity;

import java.io.Serializable;
import java.util.List;

public class DanMuTo implements Serializable {
    @SerializedName("danmus")
    public List<DanmuEntity> danmus;
}
