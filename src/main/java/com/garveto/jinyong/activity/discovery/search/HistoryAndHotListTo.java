/*
 * Holds the content of one row in the history/hot list: either a title, the history, or the hot
 * data.
 */
package com.garveto.jinyong.activity.discovery.search;

import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchHotTo;

public class HistoryAndHotListTo {
    public SearchHotTo hotEntity;
    public SearchHistoryTo searchHistoryTo;
    public String title;
}
