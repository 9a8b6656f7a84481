/*
 * Holds one history entry: a book, a section, an int offset, a double progress and a last_modified
 * string. All fields are private and reached through plain getters and setters that neither
 * validate nor convert anything.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.SectionBaseEntity;

import java.io.Serializable;

public class HistoryTo implements Serializable {

    private BookSimpleEntity book;
    private SectionBaseEntity section;
    /**
     * No range is enforced here; offset and progress are stored exactly as given and are never
     * checked against each other.
     */
    private int offset;
    private double progress;
    private String last_modified;

    public BookSimpleEntity getBook() {
        return book;
    }

    public void setBook(BookSimpleEntity book) {
        this.book = book;
    }

    public SectionBaseEntity getSection() {
        return section;
    }

    public void setSection(SectionBaseEntity section) {
        this.section = section;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }
}
