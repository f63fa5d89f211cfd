/*
 * A plain mutable holder for one status entry's title, path and integer kind. Its fields are
 * package-private, so code in this package can set them directly without the setters, and nothing
 * is validated.
 */
package com.player.video.ui.StatusSaver;

public class StatusInfo {
    int kind;
    String path;
    String title;

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public int getKind() {
        return this.kind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public StatusInfo() {
    }

    public StatusInfo(String title, String path, int kind) {
        this.title = title;
        this.path = path;
        this.kind = kind;
    }
}
