package idmanager;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the OAID from the id provider that the system offers (the framework class
 * com.android.id.impl.IdProviderImpl, shipped by the ROMs that support OAID). On a device without
 * it, isSupported is false and getOaid returns null.
 */
public class DeviceIdHelper {
    private static final String PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";

    private static boolean loaded = false;
    private static Object idProvider;
    private static Method getOaidMethod;

    /**
     * Looks up the system's id provider once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            Class<?> providerClass = Class.forName(PROVIDER_CLASS);
            idProvider = providerClass.newInstance();
            getOaidMethod = providerClass.getMethod("getOAID", Context.class);
        } catch (Throwable e) {
            // the device offers no id provider
            idProvider = null;
            getOaidMethod = null;
        }
    }

    public static boolean isSupported() {
        init(null);
        return idProvider != null && getOaidMethod != null;
    }

    public static boolean isSupported(Context context) {
        init(context);
        return isSupported();
    }

    /**
     * @return the OAID, or null when the device offers none or the provider fails
     */
    public static String getOaid(Context context) {
        if (!isSupported()) {
            return null;
        }
        try {
            Object oaid = getOaidMethod.invoke(idProvider, context);
            return oaid instanceof String ? (String) oaid : null;
        } catch (Exception e) {
            return null;
        }
    }
}
