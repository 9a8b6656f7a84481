package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BooksBaseEntity;

import java.util.List;

/**
 * One program of the day: the book on air between start and end (date-time strings) and its
 * sections in play order.
 */
public class ProgramsTo {
    private BooksBaseEntity book;
    private String start;
    private String end;
    private List<SchedulesTo> schedules;

    public BooksBaseEntity getBook() {
        return book;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public List<SchedulesTo> getSchedules() {
        return schedules;
    }
}
