/*
 * Wraps the cartoons JSON array as CartoonsEntity items, the same type AccountDataProductTo uses
 * for one cartoon.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.CartoonsEntity;

import java.io.Serializable;
import java.util.List;

public class CartoonsTo implements Serializable {
    @SerializedName("cartoons")
    public List<CartoonsEntity> cartoons;
}
