/*
 * Holds HistoryTo entries; the getter returns the stored list itself, not a copy.
 */
package com.garveto.jinyong.to;

import java.util.List;

public class MyHistoryListTo {
    private List<HistoryTo> histories;

    public List<HistoryTo> getHistories() {
        return histories;
    }

    public void setHistories(List<HistoryTo> histories) {
        this.histories = histories;
    }
}
