/* Stand-in for SMSSDK's OnSendMessageHandler (MobSDK, not served by any registry), written for this project from its callers. */
package cn.smssdk;

/**
 * Asked before a code is sent; returning true stops the sending. The callers pass null, and in
 * this build no code is ever sent, so it is never asked.
 */
public interface OnSendMessageHandler {

    boolean onSendMessage(String zone, String phone);
}
