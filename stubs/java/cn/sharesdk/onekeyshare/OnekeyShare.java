/* Stand-in for ShareSDK's OnekeyShare (MobSDK, not served by any registry), written for this project from its callers. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The ready-made share dialog. ShareSDK is not available in this build: show() opens nothing and
 * answers at once, on the calling thread, through the callback's onError. No platform was
 * chosen, so the platform passed there is null.
 */
public class OnekeyShare {

    private final HashMap<String, Object> values = new HashMap<>();
    private PlatformActionListener callback;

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

    public void setImagePath(String imagePath) {
        values.put("imagePath", imagePath);
    }

    public void setFilePath(String filePath) {
        values.put("filePath", filePath);
    }

    public void setComment(String comment) {
        values.put("comment", comment);
    }

    public void setSite(String site) {
        values.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        values.put("siteUrl", siteUrl);
    }

    public void setLatitude(float latitude) {
        values.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        values.put("longitude", longitude);
    }

    /** false lets the user edit before sharing. */
    public void setSilent(boolean silent) {
        values.put("silent", silent);
    }

    public void disableSSOWhenAuthorize() {
        values.put("disableSSO", true);
    }

    public void setShareToTencentWeiboWhenPerformingQQOrQZoneSharing() {
        values.put("shareToTencentWeibo", true);
    }

    /** Show as a dialog rather than a full screen. */
    public void setDialogMode() {
        values.put("dialogMode", true);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Reports through the callback's onError that sharing is not available. */
    public void show(Context context) {
        if (callback != null) {
            callback.onError(null, Platform.ACTION_SHARE,
                    new UnsupportedOperationException("Sharing is not available in this build"));
        }
    }
}
