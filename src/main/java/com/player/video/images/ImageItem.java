/*
 * Plain holder for an item's id and image path; an id of "ad" marks an ad row in ImageAdapter.
 */
package com.player.video.images;

public class ImageItem {
    String id,image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
