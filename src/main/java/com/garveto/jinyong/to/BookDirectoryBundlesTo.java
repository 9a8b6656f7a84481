package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BookBaseEntity;
import com.garveto.jinyong.entity.LabelEntity;

import java.util.List;

/**
 * A bundle of a directory collection: its labels (used by the filters) and its books.
 */
public class BookDirectoryBundlesTo {
    private List<LabelEntity> labels;
    private List<BookBaseEntity> books;

    public List<LabelEntity> getLabels() {
        return labels;
    }

    public List<BookBaseEntity> getBooks() {
        return books;
    }
}
