/* Stand-in for DanmakuFlameMaster's AcFunDanmakuParser (not served by any registry), written for this project from its callers. */
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads AcFun-style comments from a JSONSource: objects with the text in "m" and
 * "time,color,type,size,..." in "c", the time in seconds (e.g. {"c":"12.5,16777215,1,25","m":"hi"}).
 * Entries without "m" are skipped; arrays nested one level deep are read as well.
 */
public class AcFunDanmakuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof JSONArray)) {
            return result;
        }
        JSONArray array = (JSONArray) mDataSource.data();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONArray) {
                JSONArray inner = (JSONArray) item;
                for (int j = 0; j < inner.length(); j++) {
                    result.addItem(toDanmaku(inner.optJSONObject(j)));
                }
            } else if (item instanceof JSONObject) {
                result.addItem(toDanmaku((JSONObject) item));
            }
        }
        return result;
    }

    /** Returns null for an entry that cannot be read. */
    private static BaseDanmaku toDanmaku(JSONObject item) {
        if (item == null || !item.has("m")) {
            return null;
        }
        String[] values = item.optString("c", "").split(",");
        try {
            long time = values.length > 0 && !values[0].isEmpty()
                    ? (long) (Double.parseDouble(values[0]) * 1000) : 0;
            int color = values.length > 1 ? (int) Long.parseLong(values[1]) : 0xffffff;
            int type = values.length > 2 ? Integer.parseInt(values[2]) : BaseDanmaku.TYPE_SCROLL_RL;
            float size = values.length > 3 ? Float.parseFloat(values[3]) : 25;
            if (type != BaseDanmaku.TYPE_FIX_BOTTOM && type != BaseDanmaku.TYPE_FIX_TOP
                    && type != BaseDanmaku.TYPE_SCROLL_LR) {
                type = BaseDanmaku.TYPE_SCROLL_RL;
            }
            BaseDanmaku danmaku = new BaseDanmaku(type);
            danmaku.time = time;
            danmaku.text = item.optString("m");
            danmaku.textColor = color | 0xff000000;
            danmaku.textSize = size;
            return danmaku;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
