/*
 * Mutable record describing one downloadable episode together with the work it belongs to. The
 * work's listing data covers title, cover, prices, free flag, episode count and total size, and
 * the episode data covers id, title, url, size, price, length, and free and purchased flags. Every
 * field has a plain getter and setter pair that stores and returns the value with no checks or
 * conversion. Fields never set keep Java defaults: null for strings, 0 for numbers and false for
 * flags.
 */
package com.lzy.okhttpserver.download.entity;

public class DownloadCartoonTo {

    private String download_type;
    /**
     * Declared without private, so code in this package can write it directly without calling
     * setFileName, and getFileName returns whatever was last written either way.
     */
    String fileName; //下载时候的名字
    private String cartoonDetail; //作品简述
    private int countOfEpisode; //章节数
    private String cartoonUid; //漫画Uid
    /**
     * Held as an int, so the largest size it can carry is 2,147,483,647 in whatever unit the
     * caller supplies; no unit conversion happens here.
     */
    private int totalfilesize;//作品下载视屏总文件大小
    private String cover; //封面
    private String cartoonTitle; //漫画标题
    private String promoTitle;
    /**
     * Free flags default to false until a setter runs, so a record that was never populated reads
     * as not free.
     */
    private boolean cartoonIsFree; //作品是否免费
    private int cartoonRawPrice;      //原始积分
    private int cartoonPrice;   //漫画积分
    private String episodeUid;
    /**
     * Same int range as totalfilesize; neither size is derived from the other, so keeping them
     * consistent is the caller's job.
     */
    private int episodefileSize; //下载对象章节视频总大小
    private String episodeTitle;  //章节标题
    private boolean episodeIsFree ; //章节是否免费
    /**
     * Independent of episodeIsFree: neither setter touches the other flag, so both must be set
     * explicitly.
     */
    private boolean episodeHasPurchased ; //章节是否已购买
    private int episodePrice;   //章节规定积分
    private int episodeLength;  //章节视屏总时长

    /**
     * Has no value until setEpisodeUrl is called, so getEpisodeUrl returns null before then.
     */
    private String episodeUrl;

    public String getDownload_type() {
        return download_type;
    }

    public void setDownload_type(String download_type) {
        this.download_type = download_type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEpisodeUrl() {
        return episodeUrl;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public String getCartoonDetail() {
        return cartoonDetail;
    }

    public void setCartoonDetail(String cartoonDetail) {
        this.cartoonDetail = cartoonDetail;
    }

    public int getCountOfEpisode() {
        return countOfEpisode;
    }

    public void setCountOfEpisode(int countOfEpisode) {
        this.countOfEpisode = countOfEpisode;
    }

    public String getCartoonUid() {
        return cartoonUid;
    }

    public void setCartoonUid(String cartoonUid) {
        this.cartoonUid = cartoonUid;
    }

    public int getTotalfilesize() {
        return totalfilesize;
    }

    public void setTotalfilesize(int totalfilesize) {
        this.totalfilesize = totalfilesize;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCartoonTitle() {
        return cartoonTitle;
    }

    public void setCartoonTitle(String cartoonTitle) {
        this.cartoonTitle = cartoonTitle;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    /**
     * Boolean accessors use the is prefix, so JavaBeans-style tools map isCartoonIsFree to the
     * property cartoonIsFree.
     */
    public boolean isCartoonIsFree() {
        return cartoonIsFree;
    }

    public void setCartoonIsFree(boolean cartoonIsFree) {
        this.cartoonIsFree = cartoonIsFree;
    }

    public int getCartoonRawPrice() {
        return cartoonRawPrice;
    }

    public void setCartoonRawPrice(int cartoonRawPrice) {
        this.cartoonRawPrice = cartoonRawPrice;
    }

    public int getCartoonPrice() {
        return cartoonPrice;
    }

    public void setCartoonPrice(int cartoonPrice) {
        this.cartoonPrice = cartoonPrice;
    }

    public String getEpisodeUid() {
        return episodeUid;
    }

    public void setEpisodeUid(String episodeUid) {
        this.episodeUid = episodeUid;
    }

    public int getEpisodefileSize() {
        return episodefileSize;
    }

    public void setEpisodefileSize(int episodefileSize) {
        this.episodefileSize = episodefileSize;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public boolean isEpisodeIsFree() {
        return episodeIsFree;
    }

    public void setEpisodeIsFree(boolean episodeIsFree) {
        this.episodeIsFree = episodeIsFree;
    }

    public boolean isEpisodeHasPurchased() {
        return episodeHasPurchased;
    }

    public void setEpisodeHasPurchased(boolean episodeHasPurchased) {
        this.episodeHasPurchased = episodeHasPurchased;
    }

    public int getEpisodePrice() {
        return episodePrice;
    }

    public void setEpisodePrice(int episodePrice) {
        this.episodePrice = episodePrice;
    }

    public int getEpisodeLength() {
        return episodeLength;
    }

    public void setEpisodeLength(int episodeLength) {
        this.episodeLength = episodeLength;
    }
}
