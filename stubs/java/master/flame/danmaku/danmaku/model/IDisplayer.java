/* Stand-in for DanmakuFlameMaster's IDisplayer (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model;

/**
 * What the callers read about the screen the comments would be drawn on.
 */
public interface IDisplayer {

    /** Text drawn with an outline; the style the player screens ask for. */
    int DANMAKU_STYLE_STROKEN = 2;

    /** Display density, e.g. 3.0 on an xxhdpi phone. */
    float getDensity();
}
