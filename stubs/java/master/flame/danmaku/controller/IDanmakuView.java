/* Stand-in for DanmakuFlameMaster's IDanmakuView (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows comments over the player. Times are in milliseconds on the view's own clock,
 * which runs from start() and stops while paused.
 */
public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void setCallback(DrawHandler.Callback callback);

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void start();

    void pause();

    void resume();

    void seekTo(long ms);

    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void show();

    void hide();

    boolean isShown();

    void release();

    void setVisibility(int visibility);
}
