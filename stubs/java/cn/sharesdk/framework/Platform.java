/* Stand-in for ShareSDK's Platform (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A share/login target such as WeChat or QQ. ShareSDK is not available in this build: share()
 * and authorize() never reach the platform and answer at once, on the calling thread, through
 * the listener's onError. Nothing is ever bound, so isAuthValid() is always false.
 */
public class Platform {

    /** Share type for a web page link. */
    public static final int SHARE_WEBPAGE = 4;
    /** Action codes passed to the listener. */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Reports through onError that sharing is not available; nothing is sent. */
    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /** Reports through onError that login is not available. */
    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public boolean isAuthValid() {
        return false;
    }

    /** Nothing is bound, so there is nothing to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new UnsupportedOperationException(
                    "Sharing and login through " + name + " are not available in this build"));
        }
    }

    /**
     * What to share. The values are kept but go nowhere in this build.
     */
    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setMusicUrl(String musicUrl) {
            values.put("musicUrl", musicUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        /** Phone number or address for SMS; "" leaves it to the user. */
        public void setAddress(String address) {
            values.put("address", address);
        }

        /** E.g. Platform.SHARE_WEBPAGE. */
        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
