/*
 * Returns the device's OAID from DeviceIdHelper, or null when the context is null or the support
 * check fails; the support result is logged before it is checked.
 */
package oaid;

import android.content.Context;

import provider.OaidProvider;

import idmanager.DeviceIdHelper;
import com.garveto.jinyong.utils.LogUtils;

public class ContextIdOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        // This provider asks the support check with the context.
        boolean isSupport = DeviceIdHelper.isSupported(context);
        LogUtils.debugArgs("getOAID", "isSupported", isSupport);

        if (!isSupport) {
            return null;
        }

        return DeviceIdHelper.getOaid(context);
    }
}
