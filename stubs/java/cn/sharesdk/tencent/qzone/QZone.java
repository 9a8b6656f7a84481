/* Stand-in for ShareSDK's QZone platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * QQ Zone. Not available in this build: share() and authorize() answer through onError.
 */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
