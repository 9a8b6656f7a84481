/* Stand-in for DanmakuFlameMaster's JSONSource (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.parser.android;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Comment data held as a JSON array, given directly, read from a stream or read from a file or
 * http(s) URI.
 */
public class JSONSource implements IDataSource<JSONArray> {

    private final JSONArray data;

    public JSONSource(JSONArray data) {
        this.data = data != null ? data : new JSONArray();
    }

    /** The stream is read to the end and closed. */
    public JSONSource(InputStream stream) throws IOException, JSONException {
        this(new JSONArray(readAll(stream)));
    }

    public JSONSource(Uri uri) throws IOException, JSONException {
        this(open(uri));
    }

    @Override
    public JSONArray data() {
        return data;
    }

    private static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new URL(uri.toString()).openStream();
        }
        throw new IOException("Cannot read danmaku data from " + uri);
    }

    private static String readAll(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }
}
