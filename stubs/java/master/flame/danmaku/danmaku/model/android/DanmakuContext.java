/* Stand-in for DanmakuFlameMaster's DanmakuContext (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * The display settings for one danmaku view. Each setter returns this, so calls can be chained.
 * The stand-in view keeps the settings but draws nothing with them.
 */
public class DanmakuContext {

    /** Makes new comments, e.g. mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL). */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private int danmakuStyle;
    private float[] styleValues = new float[0];
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1.0f;
    private float scaleTextSize = 1.0f;
    private BaseCacheStuffer cacheStuffer;
    private final Map<Integer, Integer> maximumLines = new HashMap<>();
    private final Map<Integer, Boolean> overlappingPrevented = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** style is an IDisplayer.DANMAKU_STYLE_* value; values are its sizes, e.g. the outline width. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.danmakuStyle = style;
        this.styleValues = values == null ? new float[0] : values.clone();
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        if (stuffer != null) {
            stuffer.setProxy(proxy);
        }
        return this;
    }

    /** Keys are BaseDanmaku.TYPE_* values; a null count means no limit for that type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines.clear();
        if (maxLinesPair != null) {
            maximumLines.putAll(maxLinesPair);
        }
        return this;
    }

    /** Keys are BaseDanmaku.TYPE_* values; true keeps comments of that type from overlapping. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingPair) {
        overlappingPrevented.clear();
        if (overlappingPair != null) {
            overlappingPrevented.putAll(overlappingPair);
        }
        return this;
    }
}
