/*
 * Drives the start screen, the menu screen and the more-apps dialog under Robolectric by clicking
 * their views and reading what each click started, toasted or showed. Every test begins from ad
 * status 3 with the ad ids AppHost saves, and a test that needs other values overwrites them after
 * setUp. Started intents are read through opened(), which drains one entry per call. The more-apps
 * tests depend on AppHost's server and wait for the dialog's asynchronous load before asserting.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newxvideoplayer.xvideoplayertwo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 4: the start screen, the menu screen and the more-apps dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdPrefs prefs;

    @Before
    public void setUp() {
        prefs = new AdPrefs(app);
        prefs.setAdStatus(3);
        AppHost.saveAdIds(app);
    }

    /**
     * Returns the class name for an explicit intent, the action for an implicit one and null when
     * nothing was started. Each call removes the intent it reads, so a later call sees the next
     * start, and null means none remain.
     */
    private static String opened(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** Job 2: the start button opens the menu screen; status 3 counts each tap. */
    @Test
    public void startButtonOpensMenuScreen() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(R.id.start1).performClick();
        assertEquals(Start_Activity2.class.getName(), opened(start));
        // The start screen finishes itself once the menu is opened.
        assertTrue(start.isFinishing());
        // Under status 3 the click goes straight through, and only the stored interstitial count
        // moves, from 0 to 1.
        assertEquals(1, prefs.getInterstitialCount());
    }

    /** Job 2: under status 0 the menu screen opens from the interstitial manager's callback. */
    @Test
    public void startButtonGoesThroughInterstitialUnderStatusZero() {
        prefs.setAdStatus(0);
        // The manager is initialised so that its callback, which opens the menu here, can run
        // under status 0.
        InterstitialAdManager.getInstance().init(app);
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(R.id.start1).performClick();
        assertEquals(Start_Activity2.class.getName(), opened(start));
    }

    /** Job 3: Play with storage granted opens the main screen. */
    @Test
    public void playOpensMainScreenWhenStorageGranted() {
        // Granted before the screen is built, so the Play click finds storage already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start_Activity2 menu = Robolectric.buildActivity(Start_Activity2.class).setup().get();
        menu.findViewById(R.id.start1).performClick();
        assertEquals(MainActivity2.class.getName(), opened(menu));
    }

    /** Job 3: Play without storage asks for it; a refusal shows the toast, a grant goes on. */
    @Test
    public void playAsksForStorage() {
        Start_Activity2 menu = Robolectric.buildActivity(Start_Activity2.class).setup().get();
        menu.findViewById(R.id.start1).performClick();
        assertEquals(111, shadowOf(menu).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started intent with this action and no
        // component, so opened() reports the action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, opened(menu));

        menu.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed"));
        // The denial starts nothing, and the request intent was already taken from the queue
        // above.
        assertNull(opened(menu));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity2.class.getName(), opened(menu));
    }

    /** Job 3: Rate opens the store page, Web the site, Share the chooser. */
    @Test
    public void rateWebAndShareOpenTheirPages() {
        Start_Activity2 menu = Robolectric.buildActivity(Start_Activity2.class).setup().get();
        menu.findViewById(R.id.start3).performClick();
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        menu.findViewById(R.id.start).performClick();
        assertEquals("https", shadowOf(menu).getNextStartedActivity().getData().getScheme());

        menu.findViewById(R.id.start2).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent as its EXTRA_INTENT extra, and that intent's text
        // must include this package's store id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));
    }

    /** Job 3: Rate with nothing to open it shows the toast. */
    @Test
    public void rateWithoutStoreShowsToast() {
        Start_Activity2 menu = Robolectric.buildActivity(Start_Activity2.class).setup().get();
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without a store app.
        shadowOf(app).checkActivities(true);
        menu.findViewById(R.id.start3).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /** Job 4: More lists the more-apps server's apps for the app id; a tap opens the app's link. */
    @Test
    public void moreAppsListsAppsAndOpensLink() throws Exception {
        AppHost.server("3");
        Start_Activity2 menu = Robolectric.buildActivity(Start_Activity2.class).setup().get();
        menu.findViewById(R.id.more).performClick();
        MoreAppDialog dialog = (MoreAppDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.more_app);
        // The list is filled asynchronously from the server, so the adapter is awaited before
        // counting.
        AppHost.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        // The row is created and bound by hand, so the check does not depend on the list having
        // laid out position 1.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        TextView name = row.itemView.findViewById(R.id.moreApp_name2);
        assertFalse(name.getText().toString().isEmpty());
        name.performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tapped name opens the link stored as path of the second app in the dialog's list.
        assertEquals(dialog.apps.get(1).path, open.getDataString());
    }

    /** Job 4: an app id with no apps shows the toast and closes the dialog. */
    @Test
    public void moreAppsWithNoAppsCloses() throws Exception {
        AppHost.server("3");
        // The last value is the app id, and 999 has no apps on the server.
        prefs.saveAdIds("g", "b", "i", "n", "fb", "fi", "fn", "999");
        Start_Activity2 menu = Robolectric.buildActivity(Start_Activity2.class).setup().get();
        menu.findViewById(R.id.more).performClick();
        MoreAppDialog dialog = (MoreAppDialog) ShadowDialog.getLatestDialog();
        // The toast comes from the asynchronous load, so it is awaited. Idling the main looper
        // then runs any pending main-thread work, such as closing the dialog, before the checks.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No More App Found !!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
