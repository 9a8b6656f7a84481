/* Stand-in for FBReaderJ's ZLStringOption (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.options;

public class ZLStringOption extends ZLOption {
    private final String myDefaultValue;

    public ZLStringOption(String group, String optionName, String defaultValue) {
        super(group, optionName);
        myDefaultValue = defaultValue != null ? defaultValue : "";
    }

    public String getValue() {
        final String value = getConfigValue();
        return value != null ? value : myDefaultValue;
    }

    public void setValue(String value) {
        setConfigValue(value != null ? value : "");
    }
}
