/*
 * A plain holder for one video's strings, filled through setters; every field stays null until it
 * is set.
 */
package com.player.video.videos;

/**
 * One online video from the video list. A name of "ad" marks an ad slot instead of a video.
 */
public class VideoItem {
    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    String id, video, name, thumb, link;

    public String getId() {
        return id;
    }

    public String getVideo() {
        return video;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
