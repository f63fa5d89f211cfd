/*
 * Robolectric tests that drive the image grid, the image viewer and the series list against the
 * local HTTP server started in setUp, and against a URL on a closed port for the error paths. Each
 * test builds an activity and waits through AppHost.waitFor until the adapter holds the expected
 * count. It then checks rows, the intents started and the latest dialog. openOffline swaps a
 * system property only while the activity is set up and restores it in finally, so a retry
 * afterwards reaches the server. webSeriesSkipsEntryWithoutLink does the same by hand with its own
 * LocalServer.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.images.ImageListActivity;
import com.player.video.images.ImageViewActivity;
import com.player.video.webSeries.Webseries;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 and 12: the online images (grid, lock, viewer with its tap counters) and the web series list. */
@RunWith(RobolectricTestRunner.class)
public class ImagesAndSeriesTest {

    /**
     * A fresh folder per test, handed to AppHost.mediaStore as the media root and, in
     * webSeriesSkipsEntryWithoutLink, to a LocalServer as its data directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Base URL of the server's files path, ending in a slash, so an expected viewer URL is files
     * plus a file name, e.g. files + "photo3.png".
     */
    private String files;

    /**
     * Runs before every test: the server comes first so its base URL can be read, then ad status 0
     * and the ad ids are stored before both interstitial managers are initialised against the
     * application, so each test starts from the same ad state.
     */
    @Before
    public void setUp() throws Exception {
        files = AppHost.server("0").baseUrl() + "/files/";
        app = RuntimeEnvironment.getApplication();
        new AdPrefs(app).setAdStatus(0);
        AppHost.saveAdIds(app);
        InterstitialAdManager.getInstance().init(app);
        SimpleInterstitialAdManager.getInstance().init(app);
    }

    /** Job 11: the images chip shows the grid (ad row first), locks all but unlocked ids, and a tap opens the viewer. */
    @Test
    public void imagesGridLocksAndOpensViewer() throws Exception {
        // Flag "2" marks image id 2 as unlocked, so the row at adapter position 2 shows no lock
        // while position 1 does.
        new AdPrefs(app).setFlag("2");
        AppHost.mediaStore(tmp.getRoot());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.X_Images).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the chip's fragment transaction
        // Seven rows: the ad row at position 0 plus the images; waitForGrid also waits until
        // position 3 has a holder, which the click below needs.
        RecyclerView grid = waitForGrid(main, 7);

        // View type 1 marks the ad row, expected first in the grid.
        assertEquals(1, grid.getAdapter().getItemViewType(0));
        ImageView lockedImage = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image);
        View unlocked = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, unlocked.findViewById(R.id.img_lock).getVisibility());
        // The unlocked picture arrives asynchronously, so the test waits for its drawable before
        // checking that the locked image never got one.
        AppHost.waitFor(() -> ((ImageView) unlocked.findViewById(R.id.iv_image)).getDrawable() != null);
        assertEquals(null, lockedImage.getDrawable());
        // Reusing the unlocked image's holder for locked position 1 must clear the drawable left
        // from the earlier bind; binding it back to 2 restores the grid before the click below.
        RecyclerView.ViewHolder recycled = grid.findViewHolderForAdapterPosition(2);
        grid.getAdapter().bindViewHolder(recycled, 1);   // the unlocked image's row reused for a locked one
        assertEquals(null, ((ImageView) recycled.itemView.findViewById(R.id.iv_image)).getDrawable());
        grid.getAdapter().bindViewHolder(recycled, 2);

        // Position 3 is still locked, yet a tap opens the viewer with id "3" and the image URL
        // under the files path.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertViewerOpened(main, "3", files + "photo3.png");
    }

    /** Jobs 11 and 12: back from the chip bar's back stack, the images and the series each list their items once. */
    @Test
    public void backStackReturnListsImagesAndSeriesOnce() throws Exception {
        AppHost.mediaStore(tmp.getRoot());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Images, series, images: each chip click replaces the fragment, and the wait makes sure
        // the new list has an adapter before the next click, so the back stack holds both earlier
        // screens.
        for (int chip : new int[] {R.id.X_Images, R.id.X_series, R.id.X_Images}) {
            main.findViewById(chip).performClick();
            shadowOf(Looper.getMainLooper()).idle();   // the chip's fragment transaction
            AppHost.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter() != null);
        }
        // Two pops go back to the series list and then to the first images list; 3 and 7 are each
        // full list once, so items added again when the view is rebuilt would raise the count.
        for (int count : new int[] {3, 7}) {   // the series, then the first images, their views made again
            main.getSupportFragmentManager().popBackStackImmediate();
            // Looked up again after every pop, because the fragment returned to builds a new view
            // and a new RecyclerView.
            RecyclerView list = main.findViewById(R.id.recycler_view);
            AppHost.waitFor(() -> list.getAdapter() != null);
            assertEquals(count, list.getAdapter().getItemCount());
        }
    }

    /** Job 11: from the images chip a network error shows the retry dialog, with the progress hidden. */
    @Test
    public void imagesChipErrorHidesProgress() throws Exception {
        AppHost.mediaStore(tmp.getRoot());
        // The activity is set up with the image URL on a closed port before the chip is clicked,
        // so the fragment's request fails.
        MainActivity2 main = openOffline("nativelib.ImageUrl", MainActivity2.class, R.id.X_Images);
        assertEquals("No Intenet Connection !",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        // The progress layout must be gone once the error dialog is up, not left showing behind
        // it.
        assertEquals(View.GONE, main.findViewById(R.id.layout_progressbar).getVisibility());
    }

    /** Job 12: an entry without its link is skipped, and the list is not asked for again. */
    @Test
    public void webSeriesSkipsEntryWithoutLink() throws Exception {
        Path data = tmp.newFolder().toPath();
        // The first entry has a link, the second only an id, so exactly one row is expected.
        Files.writeString(data.resolve("series.json"), "[{\"id\": \"1\", \"link\": \"https://example.org/series/1\"}, {\"id\": \"2\"}]");
        // The old value is kept so the finally block can put it back for the tests that follow.
        String url = System.getProperty("nativelib.WebUrl");
        try (LocalServer server = LocalServer.start(data)) {
            System.setProperty("nativelib.WebUrl", server.baseUrl() + "/api/series");
            RecyclerView rows = Robolectric.buildActivity(Webseries.class).setup().get().findViewById(R.id.recycler_view);
            AppHost.waitFor(() -> rows.getAdapter() != null);
            // The pause and the idle give any second request time to finish and post its result,
            // so a list requested again would show here as a changed count.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, rows.getAdapter().getItemCount());
        } finally {
            System.setProperty("nativelib.WebUrl", url);
        }
    }

    /** Job 11: a network error shows ImageListActivity's retry dialog; retry loads the grid. */
    @Test
    public void imageListErrorDialogRetries() throws Exception {
        // No chips to tap: ImageListActivity requests the image list itself during setup.
        ImageListActivity list = openOffline("nativelib.ImageUrl", ImageListActivity.class);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("No Intenet Connection !", ((TextView) error.findViewById(R.id.txt_title)).getText().toString());
        // Retry dismisses the dialog and requests again; by now openOffline has restored the URL,
        // so this request reaches the server and the grid fills with the ad row plus six images.
        error.findViewById(R.id.btn_retry).performClick();
        assertFalse(error.isShowing());
        assertEquals(1, waitForGrid(list, 7).getAdapter().getItemViewType(0));
    }

    /** Job 11: a tapped image opens the viewer on its URL; both counters done unlock it for good, in the grid too. */
    @Test
    public void bothCountersUnlockImageForGood() throws Exception {
        // The controller is kept so the list screen can be paused and resumed at the end.
        ActivityController<ImageListActivity> listScreen = Robolectric.buildActivity(ImageListActivity.class).setup();
        RecyclerView grid = waitForGrid(listScreen.get(), 7);
        // Position 4 is locked, as no flag is set for id 4 yet; the tap still opens the viewer.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = assertViewerOpened(listScreen.get(), "4", files + "photo4.png");
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.imgeview);
        AppHost.waitFor(() -> image.getDrawable() != null);

        // Each counter takes three taps: after two taps the first reads "1", and the third hides
        // it. The flag for id 4 is stored only on the third tap of the second counter, once both
        // counters are done.
        View one = viewer.findViewById(R.id.relative_one), two = viewer.findViewById(R.id.relative_two);
        one.performClick();
        one.performClick();
        assertEquals("1", ((TextView) viewer.findViewById(R.id.txt_one)).getText().toString());
        one.performClick();
        assertEquals(View.INVISIBLE, one.getVisibility());
        two.performClick();
        two.performClick();
        assertFalse(new AdPrefs(app).hasFlag("4"));
        two.performClick();
        assertEquals(View.INVISIBLE, two.getVisibility());
        assertTrue(new AdPrefs(app).hasFlag("4"));

        // A fresh viewer on the same intent finds the stored flag and hides both counters from the
        // start.
        ImageViewActivity again = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.relative_one).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.relative_two).getVisibility());
        // Pausing and resuming the list must refresh the lock state of its rows, so the row at 4
        // loses its lock; the wait covers that refresh not being immediate.
        listScreen.pause().resume();
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(4) != null && grid.findViewHolderForAdapterPosition(4)
                .itemView.findViewById(R.id.img_lock).getVisibility() == View.GONE);
    }

    /** Job 12: one row per series showing its link; a tap opens the link. */
    @Test
    public void webSeriesListsLinksAndOpensOne() throws Exception {
        Webseries screen = Robolectric.buildActivity(Webseries.class).setup().get();
        RecyclerView rows = waitForRows(screen);
        // Rows 0 to 2 show the links of series 1 to 3 in order, and each row's item view is itself
        // the TextView.
        for (int i = 0; i < 3; i++) {
            assertEquals("https://example.org/series/" + (i + 1),
                    ((TextView) rows.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap hands the second series' link to the system as an ACTION_VIEW intent on its URI,
        // rather than opening a screen of the app.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.org/series/2"), open.getData());
    }

    /** Job 12: a network error shows the dialog; retry requests again and lists the series. */
    @Test
    public void webSeriesErrorDialogRetries() throws Exception {
        Webseries screen = openOffline("nativelib.WebUrl", Webseries.class);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("No Intenet Connection !", ((TextView) error.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // While the request has failed the list has no adapter at all; only the retried request
        // sets one.
        assertEquals(null, rows.getAdapter());
        error.findViewById(R.id.btn_retry).performClick();
        assertFalse(error.isShowing());
        waitForRows(screen);
    }

    /**
     * Waits until the adapter holds count items and position 3 has a holder, because callers read
     * and tap rows by holder right after.
     */
    private static RecyclerView waitForGrid(Activity host, int count) throws InterruptedException {
        RecyclerView grid = host.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(3) != null);
        return grid;
    }

    /**
     * Same wait for the series list: three rows, with the last one laid out so every row has a
     * holder.
     */
    private static RecyclerView waitForRows(Activity host) throws InterruptedException {
        RecyclerView rows = host.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3
                && rows.findViewHolderForAdapterPosition(2) != null);
        return rows;
    }

    /**
     * Takes the next started intent off the activity, checks it targets ImageViewActivity with the
     * given id and image URL extras, and returns it so the caller can build the viewer from it.
     */
    private static Intent assertViewerOpened(Activity from, String id, String image) {
        Intent viewer = shadowOf(from).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(id, viewer.getStringExtra("id"));
        assertEquals(image, viewer.getStringExtra("image"));
        return viewer;
    }

    /**
     * Opens the screen with its server URL setting on a closed port, taps the chips given, until its
     * error dialog shows.
     */
    private static <T extends Activity> T openOffline(String urlSetting, Class<T> screen, int... chips) throws Exception {
        // Restoring in finally, after setup and the dialog wait, limits the closed port to the
        // requests made in this window; a retry afterwards goes to the server.
        String url = System.getProperty(urlSetting);
        System.setProperty(urlSetting, closedPortUrl());
        try {
            T opened = Robolectric.buildActivity(screen).setup().get();
            for (int chip : chips) {
                opened.findViewById(chip).performClick();
            }
            // The chip clicks start the request; the wait ends once any dialog has been shown.
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            return opened;
        } finally {
            System.setProperty(urlSetting, url);
        }
    }

    /** A local URL whose port nothing listens on, so a request fails at once with a network error. */
    private static String closedPortUrl() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the try ends, so the
        // returned URL points at a port nothing is listening on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
