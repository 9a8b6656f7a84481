/* Stand-in for FBReaderJ's RationalNumber (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.util;

/** A fraction such as a reading progress, e.g. 30 of 120. */
public final class RationalNumber {
    public final long Numerator;
    public final long Denominator;

    public RationalNumber(long numerator, long denominator) {
        Numerator = numerator;
        Denominator = denominator;
    }

    public float toFloat() {
        return Denominator != 0 ? (float) Numerator / Denominator : 0f;
    }

    @Override
    public String toString() {
        return Numerator + "/" + Denominator;
    }
}
