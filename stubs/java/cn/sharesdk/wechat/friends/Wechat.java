/* Stand-in for ShareSDK's Wechat platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * WeChat chats. Not available in this build: share() and authorize() answer through onError.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
