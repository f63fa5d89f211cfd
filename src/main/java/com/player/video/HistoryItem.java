/*
 * Plain holder of a display name, a path and an image url, kept in public fields. HistoryAdapter
 * and MoreAppAdapter read the fields directly, and MoreAppDialog stores an app link in path.
 */
package com.player.video;

public class HistoryItem {
    public String name;
    public String path;
    public String imageUrl;

    public HistoryItem() {
    }

    /**
     * The arguments come in this order: image url first, then name, then path.
     */
    public HistoryItem(String imageUrl, String name, String path) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.path = path;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
