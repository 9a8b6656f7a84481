/* Stand-in for FBReaderJ's FBReaderApplication (not served by any registry), written for this project from its callers. */
package org.geometerplus.android.fbreader;

import android.app.Application;

import org.geometerplus.zlibrary.core.options.ZLOption;

/** Base of the app's Application: makes the reader's options persistent from the start. */
public class FBReaderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ZLOption.init(this);
    }
}
