package com.player.video;

import android.graphics.drawable.ColorDrawable;

public class DrawableProvider {

    public ColorDrawable getBackgroundDrawable() {
        throw null;
    }
}
