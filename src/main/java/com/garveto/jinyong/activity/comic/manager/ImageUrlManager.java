package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.activity.comic.entity.ImageUrlDao;

import java.util.List;

/**
 * The IMAGE_URL table of comic.db: the page addresses of the chapters read, kept so a chapter can
 * still be shown when its pages cannot be fetched again.
 */
public class ImageUrlManager {

    private static ImageUrlManager instance;

    private final ImageUrlDao imageUrlDao;

    private ImageUrlManager() {
        imageUrlDao = MyApplication.getInstance().getDaoSession().getImageUrlDao();
    }

    public static synchronized ImageUrlManager getInstance() {
        if (instance == null) {
            instance = new ImageUrlManager();
        }
        return instance;
    }

    /** Stores the pages; a page with the id of a stored one replaces it. */
    public void insertOrReplace(List<ImageUrl> list) {
        imageUrlDao.insertOrReplaceInTx(list);
    }

    /** The stored pages of a chapter (its row id), in page order. */
    public List<ImageUrl> getListImageUrl(long chapterId) {
        return imageUrlDao.queryBuilder()
                .where(ImageUrlDao.Properties.ComicChapter.eq(chapterId))
                .orderAsc(ImageUrlDao.Properties.Num)
                .list();
    }
}
