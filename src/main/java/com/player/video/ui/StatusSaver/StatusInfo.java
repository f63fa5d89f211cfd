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

    public void setTitle(String str) {
        this.title = str;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public void setKind(int i) {
        this.kind = i;
    }

    public StatusInfo() {
    }

    /**
     * Takes title, path, kind, which differs from the field declaration order.
     */
    public StatusInfo(String str, String str2, int i) {
        this.title = str;
        this.path = str2;
        this.kind = i;
    }
}
