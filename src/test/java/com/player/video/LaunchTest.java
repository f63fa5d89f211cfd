/*
 * Tests the Splash screen's request for the ad config. AppHost.server fixes the status the server
 * answers with, AppHost.launch builds Splash, and the tests check AdPrefs, the started activity
 * and the error dialog. launchAt points the nativelib.AdUrl property at a chosen address and
 * remembers the old value in adUrl. restoreAdUrl puts that value back after each test, so a
 * failing address never reaches a later test.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.newxvideoplayer.xvideoplayertwo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launch screen reads the ad config and opens the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Value of nativelib.AdUrl before launchAt changed it; it stays null in tests that never call
     * launchAt, and then nothing is restored.
     */
    private String adUrl;

    @After
    public void restoreAdUrl() {
        if (adUrl != null) {
            System.setProperty("nativelib.AdUrl", adUrl);
        }
    }

    /** Launches with the ad config read from the given address. */
    private Splash launchAt(String url) throws Exception {
        // The server is started before the property is read, so adUrl holds a working address,
        // which networkErrorShowsRetryDialog puts back before its retry.
        AppHost.server("3");
        adUrl = System.getProperty("nativelib.AdUrl");
        System.setProperty("nativelib.AdUrl", url);
        return AppHost.launch();
    }

    /** Launches with the ad config's address on a closed port, so the request fails. */
    private Splash launchOffline() throws Exception {
        // Port 1 on the loopback address has no listener here, so the request fails to connect
        // instead of getting an answer, which yields the network error dialog.
        return launchAt("http://127.0.0.1:1/ads");
    }

    /** The ad config is stored in AdPrefs, then Start_Activity opens and the splash finishes. */
    @Test
    public void storesAdConfigAndOpensStartScreen() throws Exception {
        AppHost.server("3");
        Splash splash = AppHost.launch();
        assertEquals(Start_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AdPrefs prefs = new AdPrefs(splash);
        // The status 3 given to AppHost.server comes back as the status stored in AdPrefs, next to
        // the more-app and Facebook banner ids from the same config.
        assertEquals(3, prefs.getAdStatus());
        assertEquals("101", prefs.getStoredString(AdPrefs.moreAppIdKey));
        assertEquals("000000000000001_000000000000002", prefs.getStoredString(AdPrefs.fbBannerKey));
    }

    /** Status 0 sets up the Google interstitial managers, status 1 the Facebook ones. */
    @Test
    public void setsUpTheAdManagersOfTheStatus() throws Exception {
        // Both singletons are cleared first, so fields set by an earlier test cannot make the
        // non-null checks pass.
        AppHost.clearInstance(InterstitialAdManager.class);
        AppHost.clearInstance(FbInterstitialManager.class);
        AppHost.server("0");
        AppHost.launch();
        assertNotNull(InterstitialAdManager.getInstance().adCounter);
        assertNotNull(SimpleInterstitialAdManager.getInstance().adCounter);
        // Under status 0 the Facebook manager is left uninitialised, which shows as a null
        // adPrefs.
        assertNull(FbInterstitialManager.getInstance().adPrefs);

        // A second launch in the same test, now with status 1, initialises the Facebook manager
        // and loader.
        AppHost.server("1");
        AppHost.launch();
        assertNotNull(FbInterstitialManager.getInstance().adPrefs);
        assertNotNull(FbInterstitialLoader.getInstance().adPrefs);
    }

    /** A network error shows the titled retry dialog; retry reads again and goes on. */
    @Test
    public void networkErrorShowsRetryDialog() throws Exception {
        Splash splash = launchOffline();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Intenet Connection !", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Putting back the working address before the retry lets the second request succeed and
        // Start_Activity open.
        System.setProperty("nativelib.AdUrl", adUrl);
        dialog.findViewById(R.id.btn_retry).performClick();
        assertTrue(!dialog.isShowing());
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Start_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** An error answer from the server (404 here) is a ServerError, with its own title. */
    @Test
    public void serverErrorAnswerShowsServerErrorDialog() throws Exception {
        // The /missing path is on the running server, so the request gets an error answer rather
        // than failing to connect, which selects the other dialog title.
        Splash splash = launchAt(AppHost.server("3").baseUrl() + "/missing");
        assertEquals("Server Error !",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    /** "Not now" in the error dialog closes the app. */
    @Test
    public void notNowClosesTheApp() throws Exception {
        Splash splash = launchOffline();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notnow).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
