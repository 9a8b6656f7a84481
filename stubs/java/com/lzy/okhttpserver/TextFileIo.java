/* Stand-in for okhttpserver's text file helper (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * What StorageUtils calls for text files; the work is FileHandle's. append keeps what the file
 * holds, FileHandle's override (its opposite) empties it first.
 */
class TextFileIo {

    static boolean save(String content, String path, String name, Charset charset, boolean append) {
        return FileHandle.SaveString(content, path, name, charset, !append);
    }

    static String read(String path, Charset charset) throws IOException {
        return FileHandle.getString(path, charset);
    }
}
