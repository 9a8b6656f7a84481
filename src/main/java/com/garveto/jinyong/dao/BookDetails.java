/*
 * Holds one book's descriptive fields, price, total file size, purchase and favorite flags, and
 * comment and share counts.
 */
package com.garveto.jinyong.dao;

public class BookDetails {
    public String volumeTitle;
    public String author;
    public String coverImage;
    public String descriptor;
    public String recorder;
    public String dialect;
    public int price;
    public int totalFileSize;
    public boolean hasPurchased;
    public boolean isFavorite;
    public int countOfComments;
    public int countOfShares;
}
