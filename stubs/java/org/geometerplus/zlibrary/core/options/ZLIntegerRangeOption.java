/* Stand-in for FBReaderJ's ZLIntegerRangeOption (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.options;

/** An integer kept within MinValue..MaxValue: setValue clamps, e.g. Max 50 and setValue(52) stores 50. */
public class ZLIntegerRangeOption extends ZLOption {
    public final int MinValue;
    public final int MaxValue;
    private final int myDefaultValue;

    public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
        super(group, optionName);
        MinValue = minValue;
        MaxValue = maxValue;
        myDefaultValue = clamp(defaultValue);
    }

    private int clamp(int value) {
        return Math.max(MinValue, Math.min(MaxValue, value));
    }

    public int getValue() {
        final String value = getConfigValue();
        if (value != null) {
            try {
                return clamp(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // falls back to the default
            }
        }
        return myDefaultValue;
    }

    public void setValue(int value) {
        setConfigValue(String.valueOf(clamp(value)));
    }
}
