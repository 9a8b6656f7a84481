/* Stand-in for the in-app billing helper's Purchase (Google's sample billing code, not served by any registry), written for this project from its callers. */
package com.garveto.jinyong.util;

/**
 * A bought item: the store's receipt JSON and its signature. In this build nothing can be
 * bought, so the helper never makes one.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
