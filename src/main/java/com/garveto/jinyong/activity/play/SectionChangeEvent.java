/*
 * Event carrying a section id and a lyrics flag; PlayActivity reads only the section id, to
 * rebuild its pages.
 */
package com.garveto.jinyong.activity.play;

public class SectionChangeEvent {

    public boolean isLrcAvailable;
    public String sectionId;

    public SectionChangeEvent(boolean isLrcAvailable, String sectionId) {
        this.isLrcAvailable = isLrcAvailable;
        this.sectionId = sectionId;
    }
}
