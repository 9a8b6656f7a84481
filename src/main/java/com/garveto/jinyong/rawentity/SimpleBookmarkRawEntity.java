/*
 * Same as SimpleBookmarkRawByIntEntity, except that section_id is a String; offset stays an int.
 */
package com.garveto.jinyong.rawentity;

public class SimpleBookmarkRawEntity {
    private String section_id;
    private int offset;

    /**
     * This is the only constructor, so both values are required and there is no empty form.
     */
    public SimpleBookmarkRawEntity(String section_id, int offset){
        this.section_id=section_id;
        this.offset=offset;
    }

    public int getOffset() {
        return offset;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }
}
