/* Stand-in for DanmakuFlameMaster's DanmakuView (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A plain stand-in, not a renderer: it keeps the comments it is given (from the parser and from
 * addDanmaku), runs a clock, and shows or hides as told, but draws nothing.
 *
 * prepare() reads the parser at once and calls the callback's prepared() on the main thread
 * afterwards, so a callback set right after prepare() still gets it. release() cancels a pending
 * prepared() and drops the comments.
 */
public class DanmakuView extends View implements IDanmakuView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private final List<BaseDanmaku> danmakus = new ArrayList<>();

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean running;
    /** Starts false, so it is already right while View's constructor runs. */
    private boolean danmakuHidden;
    private boolean showFps;
    private boolean drawingCacheEnabled;
    /** Clock reading when it last stopped or was set. */
    private long clockBase;
    /** Uptime at which the clock last started running. */
    private long clockAnchor;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mainHandler.removeCallbacksAndMessages(null);
        List<BaseDanmaku> parsed = parser != null ? parser.getDanmakus().getItems() : new ArrayList<BaseDanmaku>();
        synchronized (lock) {
            this.config = config;
            danmakus.clear();
            danmakus.addAll(parsed);
            prepared = false;
            running = false;
            clockBase = 0;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    prepared = true;
                }
                DrawHandler.Callback cb = callback;
                if (cb != null) {
                    cb.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        synchronized (lock) {
            return prepared;
        }
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void showFPS(boolean show) {
        showFps = show;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }

    /** Starts the clock from 0. */
    @Override
    public void start() {
        synchronized (lock) {
            clockBase = 0;
            clockAnchor = SystemClock.uptimeMillis();
            running = true;
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            if (running) {
                clockBase = currentTimeLocked();
                running = false;
            }
        }
    }

    /** Lets a paused clock run on; does nothing before prepare() has finished. */
    @Override
    public void resume() {
        synchronized (lock) {
            if (prepared && !running) {
                clockAnchor = SystemClock.uptimeMillis();
                running = true;
            }
        }
    }

    @Override
    public void seekTo(long ms) {
        synchronized (lock) {
            clockBase = ms;
            clockAnchor = SystemClock.uptimeMillis();
        }
    }

    @Override
    public long getCurrentTime() {
        synchronized (lock) {
            return currentTimeLocked();
        }
    }

    private long currentTimeLocked() {
        return running ? clockBase + (SystemClock.uptimeMillis() - clockAnchor) : clockBase;
    }

    /** Keeps the comment; it is not drawn. Safe to call from any thread. */
    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        synchronized (lock) {
            danmakus.add(item);
        }
    }

    @Override
    public void show() {
        danmakuHidden = false;
    }

    @Override
    public void hide() {
        danmakuHidden = true;
    }

    /** False while the comments are hidden, as well as when the view itself is not shown. */
    @Override
    public boolean isShown() {
        return !danmakuHidden && super.isShown();
    }

    @Override
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            danmakus.clear();
            config = null;
            prepared = false;
            running = false;
            clockBase = 0;
        }
    }
}
