/*
 * Wraps a context so audio service lookups come from the application context, first applying the
 * picker's language setting when asked.
 */
package com.luck.picture.lib.basic;

import android.content.Context;
import android.content.ContextWrapper;

import com.luck.picture.lib.language.PictureLanguageUtils;

/**
 * 音频服务从 Application Context 获取
 */
public class ContextWrapperCompat extends ContextWrapper {
    public ContextWrapperCompat(Context base) {
        super(base);
    }


    public static ContextWrapper createWrapper(Context context, int storageType,
                                               int recordCount) {
        // A storageType of -2 skips the language change and only wraps.
        if (storageType != -2) {
            PictureLanguageUtils.setAppLanguage(context, storageType, recordCount);
        }
        return new ContextWrapperCompat(context);
    }

    @Override
    public Object getSystemService(String name) {
        // Audio lookups bypass the wrapped context and use the application context.
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
