/* Stand-in for the in-app billing helper's Inventory (Google's sample billing code, not served by any registry), written for this project from its callers. */
package com.garveto.jinyong.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Products the store knows about, by product id. Empty in this build.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    /** null for a product the store did not report. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
