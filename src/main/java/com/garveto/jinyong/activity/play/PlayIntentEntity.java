/*
 * Serializable holder of playback parameters for a book, section and offset, with flags that
 * default to not refreshing and first load.
 */
package com.garveto.jinyong.activity.play;

import java.io.Serializable;

public class PlayIntentEntity implements Serializable{
    public String mAction;
    public String mBookID;
    public String mSectionID;
    public boolean is_music;//是否为音乐
    public int mOffset;
    public boolean mIsRefresh = false;
    public boolean isFirst = true; //判断是否第一次加载
}
