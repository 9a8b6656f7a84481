/* Stand-in for FBReaderJ's ZLColorOption (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.options;

import org.geometerplus.zlibrary.core.util.ZLColor;

public class ZLColorOption extends ZLOption {
    private final ZLColor myDefaultValue;

    public ZLColorOption(String group, String optionName, ZLColor defaultValue) {
        super(group, optionName);
        myDefaultValue = defaultValue;
    }

    public ZLColor getValue() {
        final String value = getConfigValue();
        if (value != null) {
            try {
                return new ZLColor(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // falls back to the default
            }
        }
        return myDefaultValue;
    }

    public void setValue(ZLColor value) {
        if (value != null) {
            setConfigValue(String.valueOf(value.intValue()));
        }
    }
}
