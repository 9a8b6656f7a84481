/* Stand-in for MobSDK (not served by any registry), written for this project from its callers. */
package com.mob;

/**
 * Mob's common SDK (under ShareSDK and SMSSDK). Neither is available in this build, so the
 * user's privacy choice is only kept.
 */
public final class MobSDK {

    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
