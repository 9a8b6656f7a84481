/* Stand-in for DanmakuFlameMaster's AndroidFileSource (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.parser.android;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Comment data held as an unread stream, given directly or opened from a file path.
 */
public class AndroidFileSource implements IDataSource<InputStream> {

    private final InputStream stream;

    public AndroidFileSource(InputStream stream) {
        this.stream = stream;
    }

    /** Throws IllegalArgumentException when the file cannot be opened. */
    public AndroidFileSource(String filePath) {
        try {
            this.stream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("No danmaku file at " + filePath, e);
        }
    }

    @Override
    public InputStream data() {
        return stream;
    }
}
