package danmaku;

import android.net.Uri;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;

/**
 * One loader is shared by the whole process, so each load call replaces the data source kept from
 * the last one.
 */
public class AcfunDanmakuLoader implements ILoader {
    private static volatile AcfunDanmakuLoader instance = null;
    private JSONSource dataSource;

    private AcfunDanmakuLoader() {

    }

    /**
     * This is double-checked locking. The volatile field stops another thread from seeing a partly
     * built instance.
     */
    public static ILoader getInstance() {
        if (instance == null) {
            synchronized (AcfunDanmakuLoader.class) {
                if (instance == null) {
                    instance = new AcfunDanmakuLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void load(JSONArray jsondata) throws IllegalDataException {
        // Any failure while building the data source is rethrown as IllegalDataException. The data
        // source from the previous load is then left in place.
        try {
            dataSource = new JSONSource(jsondata);
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }

    }

    @Override
    public void load(InputStream stream) throws IllegalDataException {
        try {
            dataSource = new JSONSource(stream);
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }

    }

    @Override
    public void load(String uri) throws IllegalDataException {
        try {
            dataSource = new JSONSource(Uri.parse(uri));
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }

    }

    @Override
    public JSONSource getDataSource() {
        // This stays null until a load call succeeds.
        return dataSource;
    }
}
