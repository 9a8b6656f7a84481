package danmaku;

import android.net.Uri;

import java.io.InputStream;

import loader.DanmakuLoadException;
import loader.DanmakuLoader;

import master.flame.danmaku.danmaku.parser.android.d_2;

import org.json.JSONArray;

/**
 * One loader is shared by the whole process, so each load call replaces the parser kept from the
 * last one.
 */
public class AcfunDanmakuLoader implements DanmakuLoader {
    private static volatile AcfunDanmakuLoader instance = null;
    private d_2 parser;

    private AcfunDanmakuLoader() {

    }

    /**
     * This is double-checked locking. The volatile field stops another thread from seeing a partly
     * built instance.
     */
    public static DanmakuLoader getInstance() {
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
    public void loadJson(JSONArray jsondata) throws DanmakuLoadException {
        // Any failure while building the parser is rethrown as DanmakuLoadException. The parser
        // from the previous load is then left in place.
        try {
            parser = new d_2(jsondata);
        } catch (Exception e) {
            throw new DanmakuLoadException(e);
        }

    }

    @Override
    public void loadStream(InputStream stream) throws DanmakuLoadException {
        try {
            parser = new d_2(stream);
        } catch (Exception e) {
            throw new DanmakuLoadException(e);
        }

    }

    @Override
    public void loadUri(String uri) throws DanmakuLoadException {
        try {
            parser = new d_2(Uri.parse(uri));
        } catch (Exception e) {
            throw new DanmakuLoadException(e);
        }

    }

    @Override
    public d_2 getParser() {
        // This stays null until a load call succeeds.
        return parser;
    }
}
