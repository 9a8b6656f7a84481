/* Stand-in for DanmakuFlameMaster's SimpleTextCacheStuffer (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model.android;

/**
 * The plain-text kind of cache stuffer. Nothing is drawn in this build.
 */
public class SimpleTextCacheStuffer extends BaseCacheStuffer {
}
