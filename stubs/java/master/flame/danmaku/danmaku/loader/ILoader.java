/* Stand-in for DanmakuFlameMaster's ILoader (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;

/**
 * Reads comment data for a parser. The project's loaders are danmaku.AcfunDanmakuLoader and
 * danmaku.BiliDanmakuLoader, handed out by danmaku.DanmakuLoaderFactory.
 */
public interface ILoader {

    void load(JSONArray data) throws IllegalDataException;

    void load(InputStream stream) throws IllegalDataException;

    void load(String uri) throws IllegalDataException;

    /** What the last successful load read; null before that. */
    IDataSource<?> getDataSource();
}
