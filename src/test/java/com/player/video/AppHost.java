/*
 * Test helpers that start one local server per JVM, store ad ids, launch Splash, reset the ad
 * singletons and register a media provider. They also pump the main looper while background
 * threads finish their work. All tests share the static server, so later tests only change its ads
 * status.
 */
package com.player.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import localdevice.MediaStoreProvider;
import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part in the tests: the stand-in server the app's settings point at, the media store,
 * and waiting for the app's background work (Volley, AsyncTask, Glide) to reach the main looper.
 */
final class AppHost {

    private static LocalServer server;

    /** Starts the stand-in server once per run, with the given ads status in its ad config. */
    static LocalServer server(String adsStatus) throws IOException {
        if (server == null) {
            // The data folder comes from the localserver.data system property, which the build
            // must set.
            server = LocalServer.start(Paths.get(System.getProperty("localserver.data")));
            server.configureJvm();
        }
        // This is set on every call, so each test picks its own status even though the server is
        // shared.
        server.setAdsStatus(adsStatus);
        return server;
    }

    /**
     * Stores ad ids in AdPrefs as Splash does; the ad SDKs refuse to load without a unit id, and
     * "101" is an app id the more-apps server knows.
     */
    static void saveAdIds(Context context) {
        // The arguments follow the saveAdIds order: app, banner, interstitial and Google native,
        // then Facebook banner, interstitial and native, then the more-apps id.
        new AdPrefs(context).saveAdIds("app", "banner", "inter", "native", "fbBanner", "fbInter", "fbNative", "101");
    }

    /** Launches Splash and waits until it opens the next screen or shows a dialog. */
    static Splash launch() throws Exception {
        // Clears earlier starts, so the wait reacts only to what this Splash opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return splash;
    }

    /** Drops an ad manager's singleton, as in a new process, so that only Splash sets it up. */
    static void clearInstance(Class<?> manager) throws Exception {
        // This needs a static field named instance; setting it with a null target works because
        // the field is static.
        Field instance = manager.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Registers the stand-in media store, answering from the video files under the folder. */
    static void mediaStore(File root) {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(root));
    }

    /** Runs the main looper until the condition holds, or fails after about 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 1000);
    }

    /** Runs the main looper until the condition holds, or fails after the given number of 20 ms turns. */
    static void waitFor(BooleanSupplier condition, int turns) throws InterruptedException {
        // The condition is checked first, so one that is already true returns at once; otherwise
        // it throws once i exceeds turns, after turns + 1 rounds, which is about 20 s for 1000.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > turns) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads finish and post back before the next idle.
            Thread.sleep(20);
        }
    }
}
