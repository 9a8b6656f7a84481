package com.garveto.jinyong.to;

import java.util.List;

/**
 * One day of the live schedule (GET today/schedule and the today block of GET discover).
 */
public class TodayTo {
    private String date;
    private List<ProgramsTo> programs;

    public String getDate() {
        return date;
    }

    public List<ProgramsTo> getPrograms() {
        return programs;
    }
}
