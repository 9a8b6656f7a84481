package result;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;

import java.util.List;

/**
 * The chapter list of a comic, with the comic it belongs to.
 */
public class ComicChapterResult {
    public List<Chapter> chapters;
    public Comic comic;

    public ComicChapterResult(List<Chapter> chapters, Comic comic) {
        this.chapters = chapters;
        this.comic = comic;
    }
}
