/*
 * Holds the two lists of dianming products, read through getters only. Nothing in the class sets
 * the fields, so each list stays null until it is filled from outside. The two beans differ only
 * in the type of price: a double for consumables and an int for subscriptions.
 */
package com.garveto.jinyong.dao;

import java.util.List;

/**
 * The "dianming" contract products: consumables (single purchases) and subscriptions.
 */
public class DMProducts {

    /**
     * Null, not empty, when never filled, so a caller iterating it must check first.
     */
    private List<ConsumablesBean> consumables;
    private List<SubscriptionsBean> subscriptions;

    public List<ConsumablesBean> getConsumables() {
        return consumables;
    }

    public List<SubscriptionsBean> getSubscriptions() {
        return subscriptions;
    }

    /**
     * price is a decimal amount of money; DMProductsAdapter truncates it to int for the pay page.
     */
    public static class ConsumablesBean {
        private int id;
        private String title;
        private String detail;
        private double price;
        /**
         * Read through isHas_purchased, the accessor named after the field as it stands.
         */
        private boolean has_purchased;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public double getPrice() {
            return price;
        }

        public boolean isHas_purchased() {
            return has_purchased;
        }
    }

    public static class SubscriptionsBean {
        private int id;
        private String title;
        private String detail;
        /**
         * An int, unlike ConsumablesBean.price, so a fractional amount cannot be held here.
         */
        private int price;
        private boolean has_purchased;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public int getPrice() {
            return price;
        }

        public boolean isHas_purchased() {
            return has_purchased;
        }
    }
}
