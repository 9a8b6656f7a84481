/* Stand-in for ShareSDK's PlatformDb (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.framework;

/**
 * The account a platform is bound to. In this build no account is ever bound, so every value is
 * empty ("").
 */
public class PlatformDb {

    /** E.g. get("nickname"); "" when not bound. */
    public String get(String key) {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserGender() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    /** The stored account data as JSON; an empty object here. */
    public String exportData() {
        return "{}";
    }
}
