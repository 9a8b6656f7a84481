/*
 * Pairs an int section_id with an int offset behind getters and setters.
 */
package com.garveto.jinyong.rawentity;

public class SimpleBookmarkRawByIntEntity {
    private int section_id;
    private int offset;

    /**
     * There is no no-argument constructor, so both values must be given at creation.
     */
    public SimpleBookmarkRawByIntEntity(int section_id, int offset){
        this.section_id=section_id;
        this.offset=offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getSection_id() {
        return section_id;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }
}
