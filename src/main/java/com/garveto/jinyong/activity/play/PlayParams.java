/*
 * Serializable set of playback settings that PlayActivity fills from its intent and passes to each
 * PlayFragment.
 */
package com.garveto.jinyong.activity.play;

import java.io.Serializable;

public class PlayParams implements Serializable {

    public String bookId;
    public String sectionId;
    public int offset;
    public boolean isMusic;
    public String action;
    public boolean showLrc = false;
    public boolean autoPlay = true;

}
