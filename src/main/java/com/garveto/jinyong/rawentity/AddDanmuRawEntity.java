package com.garveto.jinyong.rawentity;

/**
 * 发送弹幕: offset is the play position in seconds.
 */
public class AddDanmuRawEntity {
    public String section_id;
    public int offset;
    public String content;

    public AddDanmuRawEntity(String section_id, int offset, String content) {
        this.section_id = section_id;
        this.offset = offset;
        this.content = content;
    }
}
