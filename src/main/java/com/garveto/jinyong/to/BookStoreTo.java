/*
 * Carries two independent lists, categories and collections, each parsed from its own JSON key;
 * either may be null if its key is missing.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.CategoriesEntity;
import com.garveto.jinyong.entity.CollectionsEntity;

import java.io.Serializable;
import java.util.List;

public class BookStoreTo implements Serializable {

    @SerializedName("categories")
    public List<CategoriesEntity> categories;
    @SerializedName("collections")
    public List<CollectionsEntity> collections;
}
