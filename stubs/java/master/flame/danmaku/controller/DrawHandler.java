/* Stand-in for DanmakuFlameMaster's DrawHandler (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Only the callback interface is used in this project.
 */
public final class DrawHandler {

    private DrawHandler() {
    }

    /**
     * Events from a danmaku view. The stand-in view calls prepared() on the main thread once
     * prepare() has read the parser; it draws nothing, so the other methods are never called.
     */
    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
