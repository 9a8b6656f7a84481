/*
 * Variant with an int id, which stays 0 when built with the no-argument constructor.
 */
package com.garveto.jinyong.rawentity;

/**
 * 下载
 */
public class DownloadRawIntEntity {
    public String type;
    public int id;

    public DownloadRawIntEntity(){

    }

    public DownloadRawIntEntity(int id,String type){
        this.type =type ;
        this.id=id;
    }



}
