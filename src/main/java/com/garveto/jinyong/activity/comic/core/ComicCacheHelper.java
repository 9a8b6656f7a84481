package com.garveto.jinyong.activity.comic.core;

import android.content.ContentResolver;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.activity.comic.saf.ComicStorage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Download's file operations under the names the newer models use. dirName is the comic's folder
 * (Comic.getCachePath, its title).
 */
public class ComicCacheHelper extends Download {

    /** The chapter paths of the comic's index in list order, or null; see getComicIndex. */
    public static List<String> loadChapterPaths(ContentResolver resolver, ComicStorage root, Comic comic, String dirName) {
        return getComicIndex(resolver, root, comic, dirName);
    }

    /** Writes the comic's index of the given chapters; see updateComicIndex. */
    public static void cacheChapters(ContentResolver resolver, ComicStorage root, List<Chapter> chapters, Comic comic) {
        updateComicIndex(resolver, root, chapters, comic);
    }

    /** Deletes the folders of the given chapters only. */
    public static void deleteChapterFolders(ComicStorage root, Comic comic, List<Chapter> chapters, String dirName) {
        delete(root, comic, chapters, dirName);
    }

    /** Deletes the comic's whole folder. */
    public static void deleteCache(ComicStorage root, Comic comic, String dirName) {
        delete(root, comic, dirName);
    }

    /** The downloaded pages of a chapter as reader pages; an error when there are none. */
    public static Observable<List<ChapterImage>> loadImages(ComicStorage root, Comic comic, final Chapter chapter, String dirName) {
        return images(root, comic, chapter, dirName).map(new Function<List<ImageUrl>, List<ChapterImage>>() {
            @Override
            public List<ChapterImage> apply(List<ImageUrl> list) {
                List<ChapterImage> pages = new ArrayList<>(list.size());
                for (ImageUrl imageUrl : list) {
                    pages.add(new ChapterImage(imageUrl.getId(), imageUrl.getNum(), new String[]{imageUrl.getUrl()},
                            chapter.getTitle(), chapter.getPath(), 0, false));
                }
                return pages;
            }
        });
    }
}
