/*
 * Extends BaseV3Entity with the purchased_ebooks list. The private field has no @SerializedName,
 * so Gson's default mapping binds it to a key of that exact name.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.EBookSimpleEntity;

import java.util.List;

public class PurchasedEBookTo extends BaseV3Entity {

    private List<EBookSimpleEntity> purchased_ebooks;

    public List<EBookSimpleEntity> getPurchased_ebooks() {
        return purchased_ebooks;
    }

    public void setPurchased_ebooks(List<EBookSimpleEntity> purchased_ebooks) {
        this.purchased_ebooks = purchased_ebooks;
    }
}
