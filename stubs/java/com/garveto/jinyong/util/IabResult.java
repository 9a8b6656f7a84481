/* Stand-in for the in-app billing helper's IabResult (Google's sample billing code, not served by any registry), written for this project from its callers. */
package com.garveto.jinyong.util;

/**
 * Outcome of a billing call: a response code (0 = OK) and a message.
 */
public class IabResult {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** Billing is not available on this device or in this build. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
