/*
 * Checks under Robolectric that AdPrefs persists its ids, status, flags and count. It also checks
 * how the interstitial managers treat the shared count when no ad is loaded. The managers are
 * singletons, so each test stores the ids and initialises the managers before showing an ad.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the rules the ad paths rest on (AdPrefs and the interstitial managers' count). */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * Robolectric gives each test a fresh application, so its preferences start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** AdPrefs keeps each id under its own key, the status (0 when unset), flags and the count. */
    @Test
    public void adPrefsStoresIdsStatusFlagsAndCount() {
        AdPrefs prefs = new AdPrefs(app);
        assertEquals(0, prefs.getAdStatus());
        prefs.saveAdIds("app", "banner", "inter", "native", "fbBanner", "fbInter", "fbNative", "more");
        prefs.setAdStatus(1);
        prefs.setFlag("7");
        prefs.incrementInterstitialCount();
        prefs.incrementInterstitialCount();

        // A second instance reads back what the first one wrote, which shows the values live in
        // preferences and not in fields.
        AdPrefs again = new AdPrefs(app);
        // These keys are in the same order as the saveAdIds arguments and are matched by index
        // with ids.
        String[] keys = {AdPrefs.appIdKey, AdPrefs.bannerKey, AdPrefs.interstitialKey, AdPrefs.glNativeKey,
                AdPrefs.fbBannerKey, AdPrefs.fbInterstitialKey, AdPrefs.nativeAdKey, AdPrefs.moreAppIdKey};
        String[] ids = {"app", "banner", "inter", "native", "fbBanner", "fbInter", "fbNative", "more"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(ids[i], again.getStoredString(keys[i]));
        }
        // A key that was never written gives null.
        assertNull(again.getStoredString("unknown"));
        assertEquals(1, again.getAdStatus());
        assertTrue(again.hasFlag("7"));
        assertFalse(again.hasFlag("8"));
        // Two increments from 0 give 2.
        assertEquals(2, again.getInterstitialCount());
    }

    /**
     * With no ad loaded, both managers go straight on; an even count stays as it is (the ad is
     * tried again next time), an odd count is the skipped turn and moves on.
     */
    @Test
    public void interstitialManagersShowEveryOtherTime() {
        AdPrefs prefs = new AdPrefs(app);
        InterstitialAdManager google = InterstitialAdManager.getInstance();
        FbInterstitialManager facebook = FbInterstitialManager.getInstance();
        // The ids go in before init, since the SDKs will not load without a unit id.
        AppHost.saveAdIds(app);
        google.init(app);
        facebook.initialize(app);
        AtomicInteger continued = new AtomicInteger();

        google.showAd(continued::incrementAndGet);
        facebook.showAd(continued::incrementAndGet);
        assertEquals(2, continued.get());
        // A count of 0 is even: both callbacks ran and nothing was added to the count.
        assertEquals(0, prefs.getInterstitialCount());

        prefs.incrementInterstitialCount();
        // A count of 1 is odd: the call moves it to 2 and still continues.
        google.showAd(continued::incrementAndGet);
        assertEquals(2, prefs.getInterstitialCount());
        prefs.incrementInterstitialCount();
        // From 3, the Facebook manager likewise moves the count to 4, and all four calls
        // continued.
        facebook.showAd(continued::incrementAndGet);
        assertEquals(4, prefs.getInterstitialCount());
        assertEquals(4, continued.get());
    }

    /** The image viewer's managers go straight on when no ad is loaded, and count nothing. */
    @Test
    public void imageViewerManagersGoOnWithoutAnAd() {
        AppHost.saveAdIds(app);
        SimpleInterstitialAdManager.getInstance().init(app);
        FbInterstitialLoader.getInstance().initialize(app);
        AtomicInteger continued = new AtomicInteger();
        SimpleInterstitialAdManager.getInstance().showAd(continued::incrementAndGet);
        FbInterstitialLoader.getInstance().showAd(continued::incrementAndGet);
        assertEquals(2, continued.get());
        // These managers leave the shared count at 0.
        assertEquals(0, new AdPrefs(app).getInterstitialCount());
    }
}
