/*
 * Drives MainActivity under Robolectric against the local server. It covers the cards and what
 * they start, the storage permission flow, the store and share intents, the self-scrolling
 * more-apps strip and the double-back exit. Setup stores the ad ids and sets status 3 both on the
 * server and in AdPrefs; one test switches to 0 and 1 to go through the interstitial managers.
 * Started activities are read from the shadow's queue one at a time, so each click is followed by
 * its own check. Once the strip's scroll is running, time is advanced task by task instead of
 * idling.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.images.ImageListActivity;
import com.player.video.videos.VideoListActivity;
import com.player.video.webSeries.Webseries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the old home (MainActivity), reached back from ShowFolder. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // The shared server is told status 3 before any activity asks it.
        AppHost.server("3");
        prefs = new AdPrefs(app);
        AppHost.saveAdIds(app);
        // Under status 3 the cards start their screens directly.
        prefs.setAdStatus(3);
    }

    /** Opens the home and waits for the more-apps strip to be filled from the server. */
    private MainActivity home() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = home.findViewById(R.id.recycle_ad);
        AppHost.waitFor(() -> strip.getAdapter() != null);
        return home;
    }

    /**
     * Runs the main looper task by task until the clock passes the given uptime. Once the strip's
     * endless smooth scroll runs, idle()/idleFor() never return, so these tests step instead.
     */
    private static void runUntil(long uptime) {
        // runOneTask moves the paused clock to each task's time, and the cap of 5000 ends the loop
        // if the clock stops moving.
        for (int i = 0; i < 5000 && SystemClock.uptimeMillis() <= uptime; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static String startedClass(ShadowActivity shadow) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 14: each card opens its screen (status 3), rate opens the store page, share the chooser. */
    @Test
    public void cardsOpenTheirScreens() throws Exception {
        // With the permission granted, the local card opens ShowFolder instead of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.card_local).performClick();
        assertEquals(ShowFolder.class.getName(), startedClass(shadow));
        home.findViewById(R.id.card_videos).performClick();
        assertEquals(VideoListActivity.class.getName(), startedClass(shadow));
        home.findViewById(R.id.card_images).performClick();
        assertEquals(ImageListActivity.class.getName(), startedClass(shadow));
        home.findViewById(R.id.card_web).performClick();
        assertEquals(Webseries.class.getName(), startedClass(shadow));

        home.findViewById(R.id.card_rate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate card targets the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        home.findViewById(R.id.card_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    /** Job 14: under status 0 and 1 the cards open their screens from the interstitial managers' callbacks. */
    @Test
    public void cardsGoThroughTheInterstitialManagers() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        // The managers are set up with this activity; with no ad loaded they run the callback at
        // once, so each click still starts its screen straight away.
        InterstitialAdManager.getInstance().init(home);
        FbInterstitialManager.getInstance().initialize(home);
        ShadowActivity shadow = shadowOf(home);
        int[] cards = {R.id.card_local, R.id.card_videos, R.id.card_images, R.id.card_web};
        Class<?>[] screens = {ShowFolder.class, VideoListActivity.class, ImageListActivity.class, Webseries.class};
        // Both statuses run on the same home, one card after another.
        for (int status : new int[] {0, 1}) {
            prefs.setAdStatus(status);
            for (int i = 0; i < cards.length; i++) {
                home.findViewById(cards[i]).performClick();
                assertEquals("status " + status, screens[i].getName(), startedClass(shadow));
            }
        }
    }

    /** Job 14: without storage permission the local card asks for it; a refusal toasts, a grant opens the folders. */
    @Test
    public void localCardAsksForStoragePermission() throws Exception {
        // No permission is granted here, so the click must ask for it.
        MainActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.card_local).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission prompt as a started activity; reading it here clears
        // the queue for the null check after the refusal.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        home.onRequestPermissionsResult(111, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to read or write"));
        assertNull(shadow.getNextStartedActivity());

        // The grant is made in the shadow app as well, not only in the result array.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(111, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(ShowFolder.class.getName(), startedClass(shadow));
    }

    /** Job 14: rate shows the toast when no app can open the store page. */
    @Test
    public void rateWithoutMarketAppToasts() throws Exception {
        MainActivity home = home();
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which is the path that shows the toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.card_rate).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Job 14: the more-apps strip lists the server's apps for app_id 101, a tap opens the app's link, and it scrolls by itself. */
    @Test
    public void moreAppsStripOpensTappedAppAndScrolls() throws Exception {
        MainActivity home = home();
        RecyclerView strip = home.findViewById(R.id.recycle_ad);
        // The server lists two apps for the stored app id.
        assertEquals(2, strip.getAdapter().getItemCount());
        // Row 1 is the second app, already laid out by setup.
        View second = strip.getLayoutManager().findViewByPosition(1);
        assertEquals("Sample Clock", ((TextView) second.findViewById(R.id.name)).getText().toString());

        // The touch lands in the middle of that row.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at one point, 50 ms apart, make a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tapped app's link is opened with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.clock", open.getDataString());

        // Every 500 ms the strip scrolls one app on, appending the list again as it nears the end.
        runUntil(SystemClock.uptimeMillis() + 2500);
        // More than 2 items means the list was appended at least once.
        assertTrue(strip.getAdapter().getItemCount() > 2);
        // A positive offset shows that the strip moved.
        assertTrue(strip.computeHorizontalScrollOffset() > 0);
    }

    /** Job 14: once the home is destroyed, its strip no longer scrolls nor grows. */
    @Test
    public void autoScrollStopsWhenHomeIsDestroyed() throws Exception {
        // A controller is kept so the activity can be taken down through its lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView strip = controller.get().findViewById(R.id.recycle_ad);
        AppHost.waitFor(() -> strip.getAdapter() != null);
        // Pause, stop and destroy run in that order, as the system would run them.
        controller.pause().stop().destroy();
        runUntil(SystemClock.uptimeMillis() + 2500);
        // Still two items and no offset after 2.5 s means nothing scheduled by the strip ran once
        // it was destroyed.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(0, strip.computeHorizontalScrollOffset());
    }

    /** Job 14: the first back only toasts (and is forgotten after 2 s); a second one goes HOME and closes. */
    @Test
    public void backTwiceExits() throws Exception {
        MainActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        home.onBackPressed();
        // The first press starts nothing and only shows a toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // Letting 2 s pass means the earlier press no longer counts.
        runUntil(SystemClock.uptimeMillis() + 2000);
        home.onBackPressed();
        assertNull(shadow.getNextStartedActivity());
        // This press counts as a new first press, so nothing starts and the activity stays open.
        assertFalse(home.isFinishing());

        // A second press inside the window sends HOME and finishes the activity.
        home.onBackPressed();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }
}
