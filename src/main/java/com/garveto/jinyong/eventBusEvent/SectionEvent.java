package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.entity.SectionsEntity;

/**
 * The section to buy; same event as BuySectionEvent.
 */
public class SectionEvent extends BuySectionEvent {

    public SectionEvent(SectionsEntity section) {
        super(section);
    }
}
