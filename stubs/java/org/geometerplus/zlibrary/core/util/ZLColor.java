/* Stand-in for FBReaderJ's ZLColor (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.util;

/** An opaque RGB color. */
public final class ZLColor {
    public final short Red;
    public final short Green;
    public final short Blue;

    public ZLColor(int r, int g, int b) {
        Red = (short) (r & 0xFF);
        Green = (short) (g & 0xFF);
        Blue = (short) (b & 0xFF);
    }

    /** From 0xRRGGBB (any alpha byte is ignored). */
    public ZLColor(int rgb) {
        this((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }

    /** 0xRRGGBB, without alpha. */
    public int intValue() {
        return (Red << 16) + (Green << 8) + Blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZLColor && ((ZLColor) o).intValue() == intValue();
    }

    @Override
    public int hashCode() {
        return intValue();
    }

    @Override
    public String toString() {
        return String.format("ZLColor(%d, %d, %d)", Red, Green, Blue);
    }
}
