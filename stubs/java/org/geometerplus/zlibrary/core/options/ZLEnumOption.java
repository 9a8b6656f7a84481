/* Stand-in for FBReaderJ's ZLEnumOption (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.options;

/** Stores the constant's name; an unknown stored name reads as the default. */
public class ZLEnumOption<T extends Enum<T>> extends ZLOption {
    private final T myDefaultValue;

    public ZLEnumOption(String group, String optionName, T defaultValue) {
        super(group, optionName);
        myDefaultValue = defaultValue;
    }

    public T getValue() {
        final String value = getConfigValue();
        if (value != null) {
            try {
                return Enum.valueOf(myDefaultValue.getDeclaringClass(), value);
            } catch (IllegalArgumentException e) {
                // falls back to the default
            }
        }
        return myDefaultValue;
    }

    public void setValue(T value) {
        setConfigValue(value != null ? value.name() : myDefaultValue.name());
    }
}
