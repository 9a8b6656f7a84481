/*
 * Returns the OAID from DeviceIdHelper, or null for a null context or when the context-free
 * support check, logged first, reports no support.
 */
package oaid;

import android.content.Context;

import provider.OaidProvider;

import idmanager.DeviceIdHelper;
import com.garveto.jinyong.utils.LogUtils;

public class DeviceIdOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        boolean isSupport = DeviceIdHelper.isSupported();
        LogUtils.debugArgs("getOAID", "isSupported", isSupport);

        if (!isSupport) {
            return null;
        }

        return DeviceIdHelper.getOaid(context);
    }
}
