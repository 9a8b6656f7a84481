package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.activity.comic.entity.ChapterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the chapters opened while the app runs, by chapter path (server id), so a chapter
 * can still be shown when fetching its pages again fails. Kept in memory only.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private final Map<String, List<ChapterImage>> pages = new HashMap<>();

    private ImageCacheManager() {
    }

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /** Keeps the pages under their chapter; they replace what was kept for that chapter. */
    public synchronized void put(List<ChapterImage> images) {
        Map<String, List<ChapterImage>> byChapter = new HashMap<>();
        for (ChapterImage image : images) {
            List<ChapterImage> list = byChapter.get(image.getChapterId());
            if (list == null) {
                list = new ArrayList<>();
                byChapter.put(image.getChapterId(), list);
            }
            list.add(image);
        }
        pages.putAll(byChapter);
    }

    /** The pages kept for the chapter with that path, or null. */
    public synchronized List<ChapterImage> get(String path) {
        return pages.get(path);
    }
}
