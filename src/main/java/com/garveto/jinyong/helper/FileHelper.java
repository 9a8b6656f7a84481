/*
 * Places app files under a Jinyong folder on external storage, encrypts and decrypts them with
 * FileCipher using a key taken from the device id, and copies or moves files through channels.
 * Decryption runs off the main thread and reports through a listener; the other methods are
 * synchronous.
 */
package com.garveto.jinyong.helper;

import android.os.AsyncTask;
import android.os.Environment;

import com.lzy.okhttpserver.FileCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileHelper {

    /**
     * Built once at class load from HttpHelper.deviceUUID starting at index 26, so files encrypted
     * here need the same device id to decrypt.
     */
    public static final String key = HttpHelper.deviceUUID.substring(26);
    public static final File PATH = new File(FileHelper.getExternalStorageDirectory(), "Jinyong");

    public static File getProjectPath(String child) {
        File path = new File(PATH, child);
        // Creates the folder and any missing parents before returning it.
        if (!path.exists()) path.mkdirs();
        return path;
    }

    public static boolean encryption(File srcFile, File destFile) {
        return FileCipher.encryptFile(srcFile, destFile, key);
    }

    public static void fileChannelCopy(File s, File t, boolean move) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            // Copies with repeated transferTo calls. When move is set, the source is deleted only
            // after every byte has been transferred.
            long size = in.size();
            long pos = 0;
            // transferTo may move fewer bytes than asked, so the call repeats from the new
            // position; a zero return stops the loop.
            while (pos < size) {
                long n = in.transferTo(pos, size - pos, out);//连接两个通道，并且从in通道读取，然后写入out通道
                if (n <= 0) break;
                pos += n;
            }
            if (move && pos == size) s.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null) fi.close();
                if (in != null) in.close();
                if (fo != null) fo.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean decryption(final File sourceFile, final File targetFile, final DecryptionListener listener) {
        // The return value is always false; the decrypted file reaches listener.onDecryption on
        // the main thread. If sourceFile is missing, no task runs and the listener is never
        // called.
        if (sourceFile.exists())
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... params) {
                    FileCipher.decryptFile(sourceFile, targetFile, key);
                    return targetFile;
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    listener.onDecryption(file);
                }
            }.execute();
        return false;
    }

    public static File getBitmapFile(String path, boolean is_open, boolean is_showMasks) {
        // The two flags become a two-character prefix: path /x/cover.jpg with is_open true and
        // is_showMasks false gives image/f0cover.jpg.
        return new File(getProjectPath("image"), (is_open ? "f" : "0") + (is_showMasks ? "f" : "0") + new File(path).getName());
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public interface DecryptionListener {
        void onDecryption(File file);
    }

    public interface OverListener {
        void onOver();
    }
}
