/* Stand-in for DanmakuFlameMaster's DanmakuTimer (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model;

/**
 * The clock passed to DrawHandler.Callback.updateTimer. The stand-in view never calls that
 * method, so the class only exists as the parameter type.
 */
public class DanmakuTimer {
}
