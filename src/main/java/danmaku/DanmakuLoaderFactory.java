/*
 * Maps a player type, matched ignoring case, to that site's shared loader; any other value, null
 * included, yields null.
 */
package danmaku;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static String BILI = "bili";
    public static String ACFUN = "acfun";


    public static ILoader getLoader(String playerType) {
        if (BILI.equalsIgnoreCase(playerType)) {
            return BiliDanmakuLoader.getInstance();
        } else if (ACFUN.equalsIgnoreCase(playerType)) {
            return AcfunDanmakuLoader.getInstance();
        }
        return null;
    }
}
