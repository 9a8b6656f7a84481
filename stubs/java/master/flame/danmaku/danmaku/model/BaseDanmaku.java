/* Stand-in for DanmakuFlameMaster's BaseDanmaku (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model;

/**
 * One comment ("danmaku"): its text, when it shows and how it would look. The stand-in view only
 * keeps these; nothing is drawn.
 */
public class BaseDanmaku {

    /** Scrolls from right to left, the usual kind. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays at the bottom. */
    public static final int TYPE_FIX_BOTTOM = 4;
    /** Stays at the top. */
    public static final int TYPE_FIX_TOP = 5;
    /** Scrolls from left to right. */
    public static final int TYPE_SCROLL_LR = 6;

    /** Time on the danmaku clock, in milliseconds. */
    public long time;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int borderColor;
    public int padding;
    public byte priority;
    /** True for a comment that arrived live rather than from the stored list. */
    public boolean isLive;

    private final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
