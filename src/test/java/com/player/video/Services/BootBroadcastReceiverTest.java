/*
 * Sends a broadcast addressed to the boot receiver class and checks that the receiver starts that
 * very intent. The main looper, which delivers broadcasts, is idled before the started activity is
 * read.
 */
package com.player.video.Services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: BootBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    /** The manifest's receiver passes the intent it receives to startActivity. */
    @Test
    public void startsTheIntentItReceives() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, BootBroadcastReceiver.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", "boot"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("boot", started.getStringExtra("from"));
        // The component still naming the receiver shows the intent is passed on as received, not
        // rebuilt.
        assertEquals(BootBroadcastReceiver.class.getName(), started.getComponent().getClassName());
    }
}
