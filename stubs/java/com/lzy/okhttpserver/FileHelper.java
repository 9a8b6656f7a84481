/* Stand-in for okhttpserver's FileHelper (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The file helpers under the names the older callers use; the work is StorageUtils' and
 * FileHandle's.
 */
public class FileHelper {

    public interface DecryptionListener {
        void onDecryption(File file);
    }

    public interface OverListener {
        void onOver();
    }

    public static String getDiskCacheDir(Context context) {
        return StorageUtils.getCacheDirPath(context);
    }

    public static String getDiskFileDir(Context context) {
        return StorageUtils.getFilesDirPath(context);
    }

    public static File getBitmapFile(String path, boolean isOpen, boolean showMasks) {
        return StorageUtils.getImageFile(path, isOpen, showMasks);
    }

    /** The key the downloaded files are encrypted with. */
    public static void setKey(String key) {
        StorageUtils.setPassphrase(key);
    }

    /** override empties the file first; otherwise content is appended. */
    public static boolean SaveString(String content, String folder, String fileName, Charset charset, boolean override) {
        return FileHandle.SaveString(content, folder, fileName, charset, override);
    }

    public static String getString(String path, Charset charset) throws IOException {
        return FileHandle.getString(path, charset);
    }

    /**
     * Decrypts sourceFile into targetFile in the background; the listener gets targetFile on the
     * main thread. Nothing happens when sourceFile is missing or no key is set.
     */
    public static boolean decryption(File sourceFile, File targetFile, final DecryptionListener listener) {
        return StorageUtils.decryptAsync(sourceFile, targetFile, new StorageUtils.FileCallback() {
            @Override
            public void onFileReady(File file) {
                if (listener != null) {
                    listener.onDecryption(file);
                }
            }
        });
    }
}
