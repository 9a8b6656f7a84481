/*
 * Returns the OAID from DeviceIdHelper after initialising the helper with the first non-null
 * context passed in, or null for a null context or an unsupported device.
 */
package oaid;

import android.content.Context;

import provider.OaidProvider;

import idmanager.DeviceIdHelper;
import com.garveto.jinyong.utils.LogUtils;

public class IdManagerOaidProvider implements OaidProvider {
    /**
     * Kept per instance, so each new provider calls DeviceIdHelper.init again on its first
     * non-null call.
     */
    public boolean init = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        // the helper is initialised once, on first use
        if (!init) {
            DeviceIdHelper.init(context);
            init = true;
        }

        boolean isSupport = DeviceIdHelper.isSupported();
        LogUtils.debugArgs("getOAID", "isSupported", isSupport);

        if (!isSupport) {
            return null;
        }

        return DeviceIdHelper.getOaid(context);
    }
}
