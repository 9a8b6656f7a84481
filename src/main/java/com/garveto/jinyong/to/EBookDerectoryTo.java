/*
 * Holds two lists, categories and collections. Each getter returns null until its setter runs, and
 * each setter stores the given list reference itself.
 */
package com.garveto.jinyong.to;

import java.util.List;

public class EBookDerectoryTo {

    private List<com.garveto.jinyong.to.CategoriesTo> categories;
    private List<CollectionsTo> collections;

    public List<com.garveto.jinyong.to.CategoriesTo> getCategories() {
        return categories;
    }

    public void setCategories(List<com.garveto.jinyong.to.CategoriesTo> categories) {
        this.categories = categories;
    }

    public List<com.garveto.jinyong.to.CollectionsTo> getCollections() {
        return collections;
    }

    public void setCollections(List<com.garveto.jinyong.to.CollectionsTo> collections) {
        this.collections = collections;
    }
}
