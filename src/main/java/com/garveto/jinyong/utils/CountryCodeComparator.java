/*
 * Orders country codes by first letter and places "*" entries before all others; for example, "*"
 * against "A" gives -1, while "A" against "B" uses case-sensitive string comparison.
 */
package com.garveto.jinyong.utils;

import com.garveto.jinyong.entity.CountryCode;

import java.util.Comparator;

public class CountryCodeComparator implements Comparator<CountryCode> {
    @Override
    public int compare(CountryCode o1, CountryCode o2) {
        if (o1.getFirstLetter().equals("*")) {
            return o2.getFirstLetter().equals("*") ? 0 : -1;
        } else if (o2.getFirstLetter().equals("*")) {
            return 1;
        } else {
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }
    }
}
