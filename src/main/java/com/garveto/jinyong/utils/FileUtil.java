package com.garveto.jinyong.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The older names of FileUtils' folders and writer; both name the same files.
 */
public class FileUtil {

    /**
     * Comic cover images (FileUtils.directory).
     */
    public static final String SDPATH = FileUtils.directory;

    /**
     * Lyric files (FileUtils.DOWNLOAD_DIRECTORY).
     */
    public static final String LRCPATH = FileUtils.DOWNLOAD_DIRECTORY;

    public static File saveImgToSdCard(InputStream in, String dir, String fileName) throws IOException {
        return FileUtils.saveStream(in, dir, fileName);
    }
}
