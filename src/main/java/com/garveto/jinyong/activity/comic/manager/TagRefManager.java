package com.garveto.jinyong.activity.comic.manager;

/**
 * The one instance the comic detail model holds (comics filed under tags, TAG_REF); nothing is
 * asked of it yet, so it keeps no state.
 */
public class TagRefManager {

    private static TagRefManager instance;

    private TagRefManager() {
    }

    public static synchronized TagRefManager getInstance() {
        if (instance == null) {
            instance = new TagRefManager();
        }
        return instance;
    }
}
