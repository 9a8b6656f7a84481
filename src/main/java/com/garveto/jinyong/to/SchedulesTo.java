package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.SectionBaseEntity;

/**
 * One section scheduled within a program.
 */
public class SchedulesTo {
    private SectionBaseEntity section;

    public SectionBaseEntity getSection() {
        return section;
    }
}
