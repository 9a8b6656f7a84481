/*
 * Holds an id and a type; the two-argument constructor takes the id first, then the type.
 */
package com.garveto.jinyong.rawentity;

/**
 * 下载
 */
public class DownloadRawEntity {
    public String type;
    public String id;

    public DownloadRawEntity(){

    }
    public DownloadRawEntity(String id,String type){
        this.type =type ;
        this.id=id;
    }
}
