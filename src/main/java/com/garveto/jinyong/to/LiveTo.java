package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BookSimpleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The program on air now (GET today/current_program): its book, its end time and its sections.
 * Passed to the live player as the "live_dao" extra.
 */
public class LiveTo implements Serializable {
    private BookSimpleEntity book;
    private String end;
    private List<LiveSchedulesTo> schedules;

    public BookSimpleEntity getBook() {
        return book;
    }

    public String getEnd() {
        return end;
    }

    public List<LiveSchedulesTo> getSchedules() {
        return schedules;
    }
}
