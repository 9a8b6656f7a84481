/* Stand-in for ShareSDK's CustomPlatform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.framework;

/**
 * Base for an app's own platform, passed to ShareSDK.registerPlatform. Not available in this
 * build, like every other platform.
 */
public abstract class CustomPlatform extends Platform {

    protected CustomPlatform(String name) {
        super(name);
    }
}
