/* Stand-in for DanmakuFlameMaster's IDataSource (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.parser;

/**
 * Raw comment data that a loader read and a parser turns into comments.
 */
public interface IDataSource<T> {

    T data();
}
