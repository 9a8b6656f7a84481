/*
 * Plain message object pairing a refresh flag with the section ID it concerns.
 */
package com.garveto.jinyong.activity.play;

public class PlayViewPagerRefreshEvent {

    public boolean isFresh;
    public String sectionId;

    public PlayViewPagerRefreshEvent(boolean isFresh, String sectionId) {
        this.isFresh = isFresh;
        this.sectionId = sectionId;
    }
}
