package oaid;

import android.content.Context;

import provider.OaidProvider;

import contextid.DeviceIdHelper;
import log.Logger;

public class ContextIdOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        // Unlike the other providers' helpers, this support check needs the context.
        boolean isSupport = DeviceIdHelper.isSupported(context);
        Logger.debug("getOAID", "isSupported", isSupport);

        if (!isSupport) {
            return null;
        }

        return DeviceIdHelper.getOaid(context);
    }
}
