package com.garveto.jinyong.utils;

import com.lzy.okhttpserver.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local folders under the app's external "Jinyong" directory (StorageUtils.baseDir) and the
 * writer that stores a downloaded body there. The folder paths end with a separator, so callers
 * append the file name directly.
 */
public class FileUtils {

    /**
     * Comic cover images, stored as &lt;comic id&gt;.png.
     */
    public static final String directory = StorageUtils.baseDir.getPath() + File.separator + "comic" + File.separator;

    /**
     * Lyric files that go with downloaded sections, stored as &lt;name&gt;.lrc.
     */
    public static final String DOWNLOAD_DIRECTORY = StorageUtils.baseDir.getPath() + File.separator + "download" + File.separator;

    /**
     * Writes the whole stream to dir/fileName, creating dir when missing and replacing an
     * existing file. The stream is closed afterwards; a failed write throws, so a caller inside an
     * Rx map reports it through onError.
     */
    public static File saveStream(InputStream in, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }
}
