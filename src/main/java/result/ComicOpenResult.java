package result;

import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.activity.comic.entity.Comic;

import java.util.List;

/**
 * Page images of the first chapter opened in the reader, with the comic being read.
 */
public class ComicOpenResult {
    public List<ChapterImage> images;
    public Comic comic;

    public ComicOpenResult(List<ChapterImage> images, Comic comic) {
        this.images = images;
        this.comic = comic;
    }
}
