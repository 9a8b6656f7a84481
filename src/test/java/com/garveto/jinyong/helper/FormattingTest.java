/*
 * Checks the text formats of DateUtils and PriceFormatter for durations in seconds, prices and
 * file sizes. The price test pins the default locale so that grouping and decimal marks are known.
 */
package com.garveto.jinyong.helper;

import static org.junit.Assert.assertEquals;

import com.garveto.jinyong.utils.DateUtils;

import java.util.Locale;

import org.junit.Test;

/** Durations, prices and sizes as the lists and the player show them. */
public class FormattingTest {

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        // 125 s is 2 min 5 s, so "02:05"; 3725 s is 1 h 2 min 5 s, so "01:02:05"; 43200 s is
        // exactly 12 h.
        assertEquals("02:05", DateUtils.formatDurationInt(125));
        assertEquals("01:02:05", DateUtils.formatDurationInt(3725));
        assertEquals("12:00:00", DateUtils.formatDurationLong(43200L));
        assertEquals("", DateUtils.formatDurationInt(null));
        // formatSeconds never folds minutes into hours: 3725 / 60 = 62 minutes, remainder 5.
        assertEquals("62:05", PriceFormatter.formatSeconds(3725));
    }

    @Test
    public void pricesAreHundredthsWithGrouping() {
        // The default locale is saved and restored in finally, so a failing assertion still leaves
        // other tests with the locale they started with.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // 123456 hundredths is 1234.56; Locale.US gives the comma grouping.
            assertEquals("1,234.56", PriceFormatter.formatPrice(123456));
            assertEquals("￥1,234.50", PriceFormatter.formatYuan(1234.5));
            // 1536 * 1024 bytes is 1.5 * 1024 * 1024, shown with two decimals as 1.50MB.
            assertEquals("1.50MB", PriceFormatter.formatFileSize(1536 * 1024));
        } finally {
            Locale.setDefault(before);
        }
    }
}
