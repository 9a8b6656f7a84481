/*
 * Holds a package's id, title, description, prices, purchase flag and books. Both this class and
 * BooksBean implement Serializable, because Java serialization needs every object in the tree to
 * be serializable for the package to be written whole.
 */
package com.garveto.jinyong.to;

import java.io.Serializable;
import java.util.List;

/**
 * A package of books sold together (api/v2). Passed to PackageActivity as the "PACKAGE" extra.
 */
public class PackageTo implements Serializable {
    private int id;
    private String title;
    private String descriptor;
    private int price;
    private int full_price;
    private boolean has_purchased;
    /**
     * The list itself must be a serializable implementation, such as ArrayList, or serializing the
     * package throws NotSerializableException.
     */
    private List<BooksBean> books;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public int getPrice() {
        return price;
    }

    public int getFull_price() {
        return full_price;
    }

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public static class BooksBean implements Serializable {
        private int id;
        private String title;
        private String cover;
        private int price;
        private boolean has_purchased;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public int getPrice() {
            return price;
        }

        public boolean isHas_purchased() {
            return has_purchased;
        }

        /**
         * This is the only setter in the file. One book can be marked as bought while the
         * package's own has_purchased stays as it was read.
         */
        public void setHas_purchased(boolean has_purchased) {
            this.has_purchased = has_purchased;
        }
    }
}
