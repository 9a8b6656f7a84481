/* Stand-in for DanmakuFlameMaster's DanmakuFactory (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Makes new comments for DanmakuContext.mDanmakuFactory.
 */
public class DanmakuFactory {

    /**
     * Returns null for a type this build does not know, as callers expect.
     */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type);
            default:
                return null;
        }
    }
}
