package com.garveto.jinyong.to;

/**
 * One banner of the discovery and wuxia pages. product holds the target the banner opens.
 */
public class BannerTo {
    private String title;
    private String cover;
    private HomeProductTo product;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public HomeProductTo getProduct() {
        return product;
    }
}
