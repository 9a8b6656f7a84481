package com.garveto.jinyong.entity;

/**
 * A Tmall coupon. category is "signup", "checkin", "paid", "subscribed" or "direct"; sub_category
 * narrows checkin coupons by days and paid/subscribed ones by product id.
 */
public class TmallCouponEntity {

    private String title;
    private String detail;
    private String url;
    private String category;
    private SubCategoryBean sub_category;
    private String start_date;
    private String end_date;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public SubCategoryBean getSub_category() {
        return sub_category;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public static class SubCategoryBean {
        private int days;
        private String product_id;

        public int getDays() {
            return days;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
