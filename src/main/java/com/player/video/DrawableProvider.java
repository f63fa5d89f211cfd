/*
 * Returns a new fully transparent ColorDrawable on every call, so no two callers share one
 * instance.
 */
package com.player.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class DrawableProvider {

    public ColorDrawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
