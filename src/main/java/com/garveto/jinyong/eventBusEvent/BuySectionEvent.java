/*
 * Message object wrapping one SectionsEntity, given at construction and readable or replaceable
 * through its getter and setter.
 */
package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.entity.SectionsEntity;

public class BuySectionEvent {
    SectionsEntity section;

    public BuySectionEvent(SectionsEntity section) {
        this.section = section;
    }

    public SectionsEntity getSection() {
        return section;
    }

    public void setSection(SectionsEntity section) {
        this.section = section;
    }
}
