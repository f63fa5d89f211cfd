/*
 * A plain holder of one web series entry's numeric id and its link, set through setters.
 */
package com.player.video.webSeries;

/**
 * One entry of the web series list: its id and its link.
 */
public class WebSeries {
    int id;
    String link;

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
