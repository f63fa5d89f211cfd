/*
 * Reads the saved counter string from private preferences, and returns the getString default when
 * it was never written.
 */
package com.player.video.ui.StatusSaver;

import android.content.Context;

/**
 * Reads the counter that the status adapters' saveCounter writes ("PREFRENCE", key "ALL").
 */
public class CounterPrefs {

    public static String getCounter(Context context) {
        return context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE).getString("ALL", "");
    }
}
