/* Stand-in for ShareSDK's ShareSDK class (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Hands out the platforms. ShareSDK is not available in this build: the platforms exist so the
 * screens work, but every share or login answers through the listener's onError.
 */
public final class ShareSDK {

    private ShareSDK() {
    }

    /** Nothing to set up in this build. */
    public static void initSDK(Context context) {
    }

    /** Ignored in this build. */
    public static void registerPlatform(Class<? extends CustomPlatform> platform) {
    }

    /** Ignored in this build. */
    public static void setConnTimeout(int millis) {
    }

    /** Ignored in this build. */
    public static void setReadTimeout(int millis) {
    }

    /** A new platform for a NAME such as Wechat.NAME; null for a name this build does not know. */
    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage();
        }
        return null;
    }

    /**
     * All platforms, in this order: 0 Sina Weibo, 1 QQ Zone, 2 WeChat, 3 WeChat Moments, 4 QQ,
     * 5 SMS (BindingAccountActivity picks 0, 2 and 4 by position).
     */
    public static Platform[] getPlatformList() {
        return new Platform[]{
                new SinaWeibo(), new QZone(), new Wechat(), new WechatMoments(), new QQ(), new ShortMessage()
        };
    }
}
