/* Stand-in for SMSSDK (MobSDK, not served by any registry), written for this project from its callers. */
package cn.smssdk;

import android.util.Log;

/**
 * Verification codes by SMS. SMSSDK is not available in this build: no code is sent. The callers
 * register no event handler, so there is no one to tell; the failure is only logged, and the
 * user gets no code (nothing pretends a code went out).
 */
public final class SMSSDK {

    private static final String TAG = "SMSSDK";

    private SMSSDK() {
    }

    /** zone is the country code without "+", e.g. "86". */
    public static void getVerificationCode(String zone, String phone, OnSendMessageHandler handler) {
        getVerificationCode(zone, phone, null, handler);
    }

    /** tempCode picks a message template; null for the default. */
    public static void getVerificationCode(String zone, String phone, String tempCode,
                                           OnSendMessageHandler handler) {
        Log.w(TAG, "SMS verification is not available in this build; no code sent to +" + zone + " " + mask(phone));
    }

    /** Keeps only the last 4 digits in the log, e.g. "*******1234". */
    private static String mask(String phone) {
        if (phone == null || phone.length() <= 4) {
            return "****";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }
}
