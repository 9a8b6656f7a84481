/* Stand-in for DanmakuFlameMaster's BaseCacheStuffer (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Would measure and draw each comment into a cache. The stand-in draws nothing, so it only keeps
 * the proxy it is given.
 */
public abstract class BaseCacheStuffer {

    /**
     * Hooks around drawing one comment. The stand-in never draws, so they are never called.
     */
    public abstract static class Proxy {

        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }
}
