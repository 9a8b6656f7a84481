/* Stand-in for FBReaderJ's ZLOption (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named setting. Values are kept as strings under "group:name": in the SharedPreferences file
 * "fbreader_options" once init(Context) has been called, in memory before that. Every option
 * object reads the store on each getValue, so two objects for the same name always agree.
 */
public abstract class ZLOption {
    private static final Map<String, String> ourMemory = new HashMap<String, String>();
    private static volatile SharedPreferences ourPreferences;

    /** Called by FBReaderApplication and FBReader; values set before are copied over. */
    public static void init(Context context) {
        if (ourPreferences != null || context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final SharedPreferences prefs = app.getSharedPreferences("fbreader_options", Context.MODE_PRIVATE);
        synchronized (ourMemory) {
            if (!ourMemory.isEmpty()) {
                final SharedPreferences.Editor editor = prefs.edit();
                for (Map.Entry<String, String> e : ourMemory.entrySet()) {
                    editor.putString(e.getKey(), e.getValue());
                }
                editor.apply();
                ourMemory.clear();
            }
            ourPreferences = prefs;
        }
    }

    private final String myKey;

    protected ZLOption(String group, String optionName) {
        myKey = group + ":" + optionName;
    }

    /** The stored string, or null when nothing was stored. */
    protected final String getConfigValue() {
        final SharedPreferences prefs = ourPreferences;
        if (prefs != null) {
            return prefs.getString(myKey, null);
        }
        synchronized (ourMemory) {
            return ourMemory.get(myKey);
        }
    }

    protected final void setConfigValue(String value) {
        final SharedPreferences prefs = ourPreferences;
        if (prefs != null) {
            prefs.edit().putString(myKey, value).apply();
            return;
        }
        synchronized (ourMemory) {
            ourMemory.put(myKey, value);
        }
    }
}
