/* Stand-in for okhttpserver's DownloadEpisode table (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载动漫剧集数据表. uid is the key; cartoonUid points to the DownloadCartoon the episode belongs
 * to, which is what DownloadCartoon's episode collection reads.
 */
@DatabaseTable(tableName = "DownloadEpisode")
public class DownloadEpisode {

    @DatabaseField(columnName = "uid", id = true)
    private String uid;

    @DatabaseField(columnName = "cartoonUid", canBeNull = true, foreign = true)
    private DownloadCartoon cartoon;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "url")
    private String url;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public DownloadCartoon getCartoon() {
        return cartoon;
    }

    public void setCartoon(DownloadCartoon cartoon) {
        this.cartoon = cartoon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
