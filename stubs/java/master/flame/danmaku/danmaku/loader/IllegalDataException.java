/* Stand-in for DanmakuFlameMaster's IllegalDataException (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.loader;

/**
 * Thrown by an ILoader when the comment data cannot be read.
 */
public class IllegalDataException extends Exception {

    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
