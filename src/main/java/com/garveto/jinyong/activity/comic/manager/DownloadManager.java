package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.comic.entity.Mark;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic bookmarks (MarkManager's MARK rows) as the bookmark lists show and open them.
 * Besides the titles, cover and page, each ComicMark carries what opening the reader at the mark
 * takes: bookCode the chapter's path, chapterId the comic's row id, mode the page, chapterNo the
 * comic's server id, name its title, chapterName its cover and imgPath its description.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final MarkManager markManager = MarkManager.getInstance();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** The marks of one comic (its server id). */
    public List<ComicMark> listMarks(String comicId) {
        return toComicMarks(markManager.getListMarkById(comicId));
    }

    /** One mark per comic that has marks, with the comic's number of marks. */
    public List<ComicMark> listAllMarks() {
        return toComicMarks(markManager.getMyListMark());
    }

    public void deleteMark(long id) {
        markManager.deleteByKey(id);
    }

    private static List<ComicMark> toComicMarks(List<Mark> marks) {
        List<ComicMark> list = new ArrayList<>(marks.size());
        for (Mark mark : marks) {
            ComicMark item = new ComicMark();
            item.setId(mark.getId());
            item.setComicId(mark.getComicId());
            item.setTitle(mark.getComicTitle());
            item.setBookName(mark.getComicTitle());
            item.setCover(mark.getCover());
            item.setChapterTitle(mark.getChapterTitle());
            item.setPage(mark.getPage());
            item.setPageCount(mark.getTotal());
            item.setBookCode(mark.getChapterId());
            item.setChapterId(mark.getComiccId() == null ? 0 : mark.getComiccId());
            item.setMode(mark.getPage());
            item.setChapterNo(mark.getComicId());
            item.setName(mark.getComicTitle());
            item.setChapterName(mark.getCover());
            item.setImgPath(mark.getDetail());
            item.setTime(mark.getTime());
            item.bookmarkCount = mark.comicMarkCount;
            list.add(item);
        }
        return list;
    }
}
