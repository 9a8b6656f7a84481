package com.garveto.jinyong.utils;

import com.garveto.jinyong.helper.PriceFormatter;

/**
 * Price text of the related products (LinkAdapter), whose price is in cents.
 */
public class SMCommonUtil {

    /**
     * Cents to yuan with two decimals, as PriceFormatter.formatPrice: 123456 gives "1,234.56".
     */
    public static String formatPrice(long cents) {
        return PriceFormatter.formatPrice(cents);
    }

    /**
     * The fallback when formatPrice fails: the price shown as given; a missing one as nothing.
     */
    public static String formatRawPrice(Object price) {
        return price == null ? "" : String.valueOf(price);
    }
}
