/*
 * Gathers file helpers: passphrase-based encryption and decryption delegated to FileCipher,
 * channel-based copying, text save and load, and resolution of cache, files and image directories.
 * The passphrase and package name are static state shared by every caller. The crypto helpers do
 * nothing until setPassphrase supplies a non-null key, and the package name only feeds the
 * hard-coded fallback paths. Directories under baseDir are created on demand by getOrCreateDir.
 */
package com.lzy.okhttpserver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class StorageUtils {

    private static String packageName = "com.example.reader";
    private static String defaultPackageName = "com.example.reader.dianming";
    /**
     * Null disables decryptFile, decryptAsync and encryptFile.
     */
    public static String passphrase;
    /**
     * Evaluated once at class load from the external storage root.
     */
    public static final File baseDir = new File(getExternalStorageDir().getPath(), "Jinyong");

    public interface FileCallback {
        void onFileReady(File file);
    }

    public interface CompleteCallback {
        void onComplete();
    }

    public static boolean saveText(String inputContent, String path, String name, Charset charset, boolean append) {
        return TextFileIo.save(inputContent, path, name, charset, append);
    }

    public static void decryptFile(File in, File out) {
        if (passphrase != null) {
            FileCipher.decryptFile(in, out, passphrase);
        }
    }

    /**
     * Returns false without starting work when in is missing or no passphrase is set; otherwise it
     * decrypts on an AsyncTask background thread and returns true at once. The callback, which
     * must not be null, receives out on the main thread even when decryption failed, so out may
     * not exist.
     */
    public static boolean decryptAsync(final File in, final File out, final FileCallback callback) {
        if (in.exists() && passphrase != null) {
            AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... voids) {
                    FileCipher.decryptFile(in, out, passphrase);
                    return out;
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    callback.onFileReady(file);
                }
            };
            task.execute();
            return true;
        }
        return false;
    }

    public static boolean encryptFile(File in, File out) {
        if (passphrase != null) {
            return FileCipher.encryptFile(in, out, passphrase);
        }
        return false;
    }

    /**
     * Copies srcFile into desFile with one FileChannel.transferTo call, replacing any existing
     * content of desFile. The source is deleted only when that call completed without an
     * IOException; errors are printed, not thrown.
     */
    public static void copyFile(File srcFile, File desFile, boolean delOnSuccess) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel srcChannel = null;
        FileChannel destChannel = null;

        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(desFile);
            srcChannel = fis.getChannel();
            destChannel = fos.getChannel();
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
            if (delOnSuccess) {
                srcFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
                if (srcChannel != null) srcChannel.close();
                if (fos != null) fos.close();
                if (destChannel != null) destChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The name is two flag characters plus the last segment of pathName, placed in the image
     * directory; "/x/pic.jpg" with half true and border false gives "f0pic.jpg".
     */
    public static File getImageFile(String pathName, boolean half, boolean border) {
        return new File(getOrCreateDir("image"),
                (half ? "f" : "0") + (border ? "f" : "0") +  new File(pathName).getName());
    }

    public static String getCacheDirPath(Context context) {
        // Internal storage is chosen only when external storage is not mounted and is also
        // removable; an unmounted non-removable volume still takes the external branch. The
        // literal paths are fallbacks for a null context or a null directory from the platform.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            if (context != null) {
                if (context.getCacheDir() != null) {
                    return context.getCacheDir().getPath();
                }
                return "/data/data/" + packageName + "/cache";
            } else {
                return "/data/data/" + packageName + "/cache";
            }
        }
        if (context != null) {
            if (context.getExternalCacheDir() != null) {
                return context.getExternalCacheDir().getPath();
            }
            // With a context, the external fallback uses the context's own package name, while the
            // internal fallbacks above use the static packageName.
            return getExternalStorageDir().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
        } else {
            return getExternalStorageDir().getPath() + "/Android/data/" + packageName + "/cache";
        }
    }

    /**
     * Mirrors getCacheDirPath for the files directory, with the same branch order and fallbacks.
     */
    public static String getFilesDirPath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            if (context != null) {
                if (context.getFilesDir() != null) {
                    return context.getFilesDir().getPath();
                }
                return "/data/data/" + packageName + "/files";
            } else {
                return "/data/data/" + packageName + "/files";
            }
        }
        if (context != null) {
            if (context.getExternalFilesDir(null) != null) {
                return context.getExternalFilesDir(null).getPath();
            }
            return getExternalStorageDir().getPath() + "/Android/data/" + context.getPackageName() + "/files";
        } else {
            return getExternalStorageDir().getPath() + "/Android/data/" + packageName + "/files";
        }
    }



    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getOrCreateDir(String name) {
        File file = new File(baseDir, name);
        if (!file.exists()) {
            // The mkdirs result is ignored, so the returned directory may not exist if creation
            // failed.
            file.mkdirs();
        }
        return file;
    }

    public static String readText(String path, Charset charset) throws IOException {
        return TextFileIo.read(path, charset);
    }


    /**
     * Restores the value used by the fallback paths in getCacheDirPath and getFilesDirPath.
     */
    public static void resetPackageName() {
        packageName = defaultPackageName;
    }

    public static void setPassphrase(String key) {
        passphrase = key;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

}
