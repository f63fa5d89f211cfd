/*
 * Starts an activity with the same intent the broadcast delivered, from a wakeful broadcast
 * receiver.
 */
package com.player.video.Services;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class BootBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
