/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null whenever the
 * connection, the read or the decode fails.
 */
package com.garveto.jinyong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap读取.
 *
 */
public class BitmapUtils {


    /**
     * Returns null on an IOException or an OutOfMemoryError; BitmapFactory may also yield null for
     * data it cannot decode. The finally block releases the stream and the connection on every
     * exit path.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        URL imgURL;
        HttpURLConnection uc = null;
        InputStream inputStream = null;
        try {
            imgURL = new URL(url);
            uc = (HttpURLConnection) imgURL.openConnection();
            uc.setDoInput(true);
            uc.connect();
            inputStream = uc.getInputStream();
            Bitmap decoded = BitmapFactory.decodeStream(inputStream);

            inputStream.close();
            // The result is assigned only after the stream closes without error, so a failing
            // close still leaves the method returning null.
            bitmap = decoded;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (uc != null) {
                uc.disconnect();
            }
        }
        return bitmap;
    }
}
