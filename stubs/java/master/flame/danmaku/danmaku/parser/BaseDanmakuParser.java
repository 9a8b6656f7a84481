/* Stand-in for DanmakuFlameMaster's BaseDanmakuParser (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Turns a data source into comments. Subclasses implement parse(); the view calls getDanmakus()
 * when it is prepared, and parse() runs only once.
 */
public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    /** Start offset the caller gave, e.g. the play position in seconds. Kept, not used. */
    protected long mNowOffset;

    private Danmakus danmakus;
    private IDisplayer displayer;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setNowOffset(long offset) {
        mNowOffset = offset;
        return this;
    }

    /** Never null: the system display's density is used. */
    public IDisplayer getDisplayer() {
        if (displayer == null) {
            final float density = Resources.getSystem().getDisplayMetrics().density;
            displayer = new IDisplayer() {
                @Override
                public float getDensity() {
                    return density;
                }
            };
        }
        return displayer;
    }

    /** Parses on the first call and returns the same result afterwards; never null. */
    public Danmakus getDanmakus() {
        if (danmakus == null) {
            Danmakus parsed = parse();
            danmakus = parsed != null ? parsed : new Danmakus();
        }
        return danmakus;
    }

    protected abstract Danmakus parse();
}
