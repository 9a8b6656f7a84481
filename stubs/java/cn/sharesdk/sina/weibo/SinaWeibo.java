/* Stand-in for ShareSDK's SinaWeibo platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Sina Weibo. Not available in this build: share() and authorize() answer through onError.
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
