/* Stand-in for ShareSDK's WechatMoments platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * WeChat Moments. Not available in this build: share() and authorize() answer through onError.
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
