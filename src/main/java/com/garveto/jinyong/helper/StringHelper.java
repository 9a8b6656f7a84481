package com.garveto.jinyong.helper;

/**
 * The older names of PriceFormatter's text formats, used by the first-generation players,
 * download lists and shops.
 */
public class StringHelper {

    /**
     * Seconds as "mm:ss", e.g. 125 gives "02:05".
     */
    public static String formatTime(long seconds) {
        return PriceFormatter.formatSeconds(seconds);
    }

    /**
     * Bytes as megabytes with two decimals, e.g. "1.50MB".
     */
    public static String format2MiB(long bytes) {
        return PriceFormatter.formatFileSize(bytes);
    }

    /**
     * The stored file name of a download: the MD5 of the given name in uppercase hex.
     */
    public static String formatMD5(String name) {
        return PriceFormatter.md5(name);
    }

    /**
     * A price in cents as yuan with two decimals, e.g. 600 gives "6.00".
     */
    public static String formatMoney(double cents) {
        return PriceFormatter.formatPrice(cents);
    }

    public static String formatMoney2(double cents) {
        return PriceFormatter.formatPrice(cents);
    }
}
