/* Stand-in for FBReaderJ's ZLBooleanOption (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.options;

public class ZLBooleanOption extends ZLOption {
    private final boolean myDefaultValue;

    public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
        super(group, optionName);
        myDefaultValue = defaultValue;
    }

    public boolean getValue() {
        final String value = getConfigValue();
        return value != null ? "true".equals(value) : myDefaultValue;
    }

    public void setValue(boolean value) {
        setConfigValue(value ? "true" : "false");
    }
}
