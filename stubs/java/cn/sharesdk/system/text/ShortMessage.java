/* Stand-in for ShareSDK's ShortMessage platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

/**
 * Text message (SMS). Not available in this build: share() and authorize() answer through onError.
 */
public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
