/* Stand-in for ShareSDK's QQ platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * QQ. Not available in this build: share() and authorize() answer through onError.
 */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
