/* Stand-in for the in-app billing helper's SkuDetails (Google's sample billing code, not served by any registry), written for this project from its callers. */
package com.garveto.jinyong.util;

/**
 * Store details of one product, e.g. its price as the store shows it ("US$0.99").
 */
public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
