/*
 * Mutable holder of a filter category's id, header and labels, with a getter and setter for each.
 * A caller can therefore build or change a category after it has been read.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.LabelEntity;

import java.util.List;

/**
 * A filter category of the directories: its header and its labels.
 */
public class CategoriesTo {
    private int id;
    private String header;
    private List<LabelEntity> labels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<LabelEntity> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelEntity> labels) {
        this.labels = labels;
    }
}
