/*
 * Mutable holder for an int result code with an optional price, title and id; the one-argument
 * constructor leaves price 0 and title and id null.
 */
package com.garveto.jinyong.activity.comic.contract;

public class ReaderReturnType {

    public int result;
    public int price;
    public String title;
    public String id;

    public ReaderReturnType(int result) {
        this.result = result;
    }

    public ReaderReturnType(int result, int price, String title, String id) {
        this.result = result;
        this.price = price;
        this.title = title;
        this.id = id;
    }
}
