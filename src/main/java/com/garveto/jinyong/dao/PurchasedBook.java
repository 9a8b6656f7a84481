package com.garveto.jinyong.dao;

/**
 * A purchased book; purchasedTime is kept as the raw date-time string.
 */
public class PurchasedBook extends BaseDao {
    public String volumeTitle;
    public String coverImage;
    public String recorder;
    public String purchasedTime;
}
