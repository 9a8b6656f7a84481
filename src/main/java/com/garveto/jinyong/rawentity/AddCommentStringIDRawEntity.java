/*
 * Holds a type, a String id and content; the three-argument constructor takes them in type, id,
 * content order.
 */
package com.garveto.jinyong.rawentity;

public class AddCommentStringIDRawEntity {
    public String type;
    public String content;

    public String id;

    public AddCommentStringIDRawEntity(){

    }

    public AddCommentStringIDRawEntity(String type , String id , String content){
        this.type=type;
        this.content=content;
        this.id=id;
    }
}
