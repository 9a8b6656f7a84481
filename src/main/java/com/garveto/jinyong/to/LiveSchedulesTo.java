package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.SectionBaseEntity;

import java.io.Serializable;

/**
 * One section of the live program with its start and end (date-time strings).
 */
public class LiveSchedulesTo implements Serializable {
    private SectionBaseEntity section;
    private String start;
    private String end;

    public SectionBaseEntity getSection() {
        return section;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
