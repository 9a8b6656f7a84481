package com.garveto.jinyong.to;

import java.util.List;

/**
 * The audiobook directory (api/v2): filter categories and the collections of bundles.
 */
public class BookDirectoryTo {
    private List<CategoriesTo> categories;
    private List<CollectionsTo> collections;

    public List<CategoriesTo> getCategories() {
        return categories;
    }

    public List<CollectionsTo> getCollections() {
        return collections;
    }
}
