/*
 * Holds an ebook's labels, title, cover, detail text, price, purchase flag, file size, and trial
 * file with its hash. Only labelEntities is public; the rest are read through getters.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.LabelEntity;

import java.util.List;

/**
 * Body of GET ebooks/{id}. trial_file and trial_file_hash are null when the ebook has no trial.
 */
public class EbookDetailTo extends BaseV3Entity {
    /**
     * This annotation maps the JSON key labels onto labelEntities, so renaming the field does not
     * change which key fills it.
     */
    @SerializedName("labels")
    public List<LabelEntity> labelEntities;
    private String title;
    private String cover;
    private String detail;
    private int price;
    private boolean has_purchased;
    private int file_size;
    private String trial_file;
    private String trial_file_hash;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public int getPrice() {
        return price;
    }

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public int getFile_size() {
        return file_size;
    }

    public String getTrial_file() {
        return trial_file;
    }

    public String getTrial_file_hash() {
        return trial_file_hash;
    }
}
