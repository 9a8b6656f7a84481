/*
 * Same shape as DownloadRawEntity: a String id and a type, with the constructor taking the id
 * before the type.
 */
package com.garveto.jinyong.rawentity;

/**
 * 下载
 */
public class DownloadRawIdStringEntity {
    public String type;
    public String id;


    public DownloadRawIdStringEntity(){

    }

    public DownloadRawIdStringEntity(String id,String type){
        this.type =type ;
        this.id=id;
    }



}
