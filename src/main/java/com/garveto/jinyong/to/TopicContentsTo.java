package com.garveto.jinyong.to;

/**
 * One entry of a topic: the editor's recommendation text and the product it points to.
 */
public class TopicContentsTo {
    private String content;
    private HomeProductTo product;

    public String getContent() {
        return content;
    }

    public HomeProductTo getProduct() {
        return product;
    }
}
