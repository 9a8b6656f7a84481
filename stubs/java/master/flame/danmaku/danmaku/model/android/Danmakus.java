/* Stand-in for DanmakuFlameMaster's Danmakus (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * The comments a parser produced, in the order it found them.
 */
public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** A copy, so the caller may keep it. */
    public List<BaseDanmaku> getItems() {
        return new ArrayList<>(items);
    }
}
