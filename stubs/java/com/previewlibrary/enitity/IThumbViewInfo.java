/* Stand-in for ZoomPreviewPicture's IThumbViewInfo (not served by any registry), written for this project from its callers. */
package com.previewlibrary.enitity;

import android.graphics.Rect;

/**
 * One image handed to GPreviewBuilder.setData: its address and the on-screen rectangle of its
 * thumbnail (callers fill that with getGlobalVisibleRect; an empty Rect when off screen).
 */
public interface IThumbViewInfo {

    String getUrl();

    Rect getBounds();
}
