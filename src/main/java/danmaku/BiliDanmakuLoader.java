package danmaku;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

import org.json.JSONArray;

/**
 * One loader is shared, so a later load replaces the data source kept from an earlier one.
 */
public class BiliDanmakuLoader implements ILoader {
    private static BiliDanmakuLoader instance = null;
    private AndroidFileSource dataSource;

    private BiliDanmakuLoader() {

    }

    public static BiliDanmakuLoader getInstance() {
        if (instance == null) {
            instance = new BiliDanmakuLoader();
        }
        return instance;
    }

    @Override
    public void load(JSONArray jsondata) throws IllegalDataException {
    }

    @Override
    public void load(InputStream stream) {
        // Unlike load(String), an exception from building the data source here is passed on
        // unwrapped.
        dataSource = new AndroidFileSource(stream);

    }


    @Override
    public void load(String data) throws IllegalDataException {
        try {
            dataSource = new AndroidFileSource(data);
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public AndroidFileSource getDataSource() {
        // This stays null until load(InputStream) or load(String) has succeeded.
        return dataSource;
    }

}
