package danmaku;

import java.io.InputStream;

import loader.DanmakuLoadException;
import loader.DanmakuLoader;

import master.flame.danmaku.danmaku.parser.android.b_2;

import org.json.JSONArray;

/**
 * One loader is shared, so a later load replaces the parser kept from an earlier one.
 */
public class BiliDanmakuLoader implements DanmakuLoader {
    private static BiliDanmakuLoader instance = null;
    private b_2 parser;

    private BiliDanmakuLoader() {

    }

    public static BiliDanmakuLoader getInstance() {
        if (instance == null) {
            instance = new BiliDanmakuLoader();
        }
        return instance;
    }

    @Override
    public void loadJson(JSONArray jsondata) throws DanmakuLoadException {
    }

    @Override
    public void loadStream(InputStream stream) {
        // Unlike loadUri, an exception from building the parser here is passed on unwrapped.
        parser = new b_2(stream);

    }


    @Override
    public void loadUri(String data) throws DanmakuLoadException {
        try {
            parser = new b_2(data);
        } catch (Exception e) {
            throw new DanmakuLoadException(e);
        }
    }

    @Override
    public b_2 getParser() {
        // This stays null until loadStream or loadUri has succeeded.
        return parser;
    }

}
