package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashReadsAdConfigAndOpensStartScreen() throws Exception {
        AppHost.server("3");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        AppHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, new AdPrefs(splash).getAdStatus());
    }
}
