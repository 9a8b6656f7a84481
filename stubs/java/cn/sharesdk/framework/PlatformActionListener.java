/* Stand-in for ShareSDK's PlatformActionListener (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a share or an authorization. In this build ShareSDK is not available, so only
 * onError is ever called.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
