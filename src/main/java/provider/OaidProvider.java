package provider;

import android.content.Context;

/**
 * One way of reading the device's OAID (open anonymous device identifier).
 */
public interface OaidProvider {
    /**
     * @return the OAID, or null when this way gives none on the device
     */
    String getOaid(Context context);
}
