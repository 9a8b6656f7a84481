/*
 * Holds a list of TmallLinkEntity objects; getLinks returns null until setLinks is called.
 */
package com.garveto.jinyong.entity;

import java.util.List;

public class TmallLinksTo{

    private List<TmallLinkEntity> links;

    public List<TmallLinkEntity> getLinks() {
        return links;
    }

    public void setLinks(List<TmallLinkEntity> links) {
        this.links = links;
    }
}
