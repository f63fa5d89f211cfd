/*
 * Exercises the status saver end to end on the folders the app reads. Statuses are copied in from
 * stub files, the main screen's chip opens the three-tab pager, and the tests click, pull and
 * inspect rows, then check toasts, copied bytes, started intents and the stored counter. setUp
 * makes the folders and records what the saved folder already holds, and tearDown deletes only
 * what the test added, newest first. A global Glide listener records every model so thumbnail
 * loading can be awaited. Two tests call the adapters' counter and copy helpers directly.
 */
package com.player.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.ui.StatusSaver.CounterPrefs;
import com.player.video.ui.StatusSaver.ImageViewerActivity;
import com.player.video.ui.StatusSaver.PictureAdapter;
import com.player.video.ui.StatusSaver.StatusVideoAdapter;
import com.player.video.ui.StatusSaver.VIdeoViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the status saver (Picture, Videos and Saved tabs). The app reads the real WhatsApp folders
 * under /storage/emulated/0; each test creates only what it needs there and removes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    private static final File STATUSES = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
    private static final File SAVED = new File("/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp");
    /**
     * Stub media files are read from the files folder under the directory named by the
     * localserver.data system property. A missing property makes Paths.get throw, and the class
     * fails to load.
     */
    private static final Path STUBS = Paths.get(System.getProperty("localserver.data"), "files");
    /**
     * The exact empty-list message each tab must show, line break included.
     */
    private static final String EMPTY = "No Status Available \n Check Out some Status & come back again...";

    private final Application app = RuntimeEnvironment.getApplication();
    /** What this test created, newest first: removed in that order (folders only when empty). */
    private final Deque<File> created = new ArrayDeque<>();
    /** The models Glide was asked to load. */
    private final List<Object> glideModels = new CopyOnWriteArrayList<>();
    /**
     * Names already in the saved folder before the test, so tearDown spares them.
     */
    private List<String> savedBefore;
    private MainActivity2 main;

    @Before
    public void setUp() throws Exception {
        new AdPrefs(app).setAdStatus(3);
        // The listener only records the model. Adding to the list returns true, so both callbacks
        // return false and Glide goes on handling the load as usual. The copy-on-write list lets
        // the test read it while Glide adds to it.
        Glide.init(app, new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) {
                return !glideModels.add(model);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean first) {
                return !glideModels.add(model);
            }
        }));
        mkdirs(STATUSES);
        mkdirs(SAVED);
        savedBefore = Arrays.asList(SAVED.list());
    }

    @After
    public void tearDown() {
        // Glide.tearDown drops the instance built in setUp, so the next test can init its own.
        Glide.tearDown();
        File[] saved = SAVED.listFiles();
        // listFiles is null when the saved folder is gone or replaced by a file, and savedBefore
        // is null if setUp failed early. Either way no copy is deleted.
        for (File copy : saved == null || savedBefore == null ? new File[0] : saved) {
            if (!savedBefore.contains(copy.getName())) {
                copy.delete();
            }
        }
        // Popping newest first deletes files before the folders that hold them. A folder that
        // still has content makes delete return false and is left in place.
        while (!created.isEmpty()) {
            created.pop().delete();
        }
    }

    /**
     * Creates missing parents first and then the folder, pushing each one so tearDown removes only
     * folders this test made. If only /storage/emulated/0 exists, WhatsApp, Media and .Statuses
     * are pushed in that order and deleted in reverse.
     */
    private void mkdirs(File dir) {
        if (!dir.exists()) {
            mkdirs(dir.getParentFile());
            assertTrue("cannot create " + dir, dir.mkdir());
            created.push(dir);
        }
    }

    /** Copies the stub file into the folder under the given name. */
    private File put(File dir, String name, String stub) throws Exception {
        File file = new File(dir, name);
        // Refusing an existing name keeps the test from overwriting, and later deleting, a file it
        // did not create.
        assertFalse("already there: " + file, file.exists());
        Files.copy(STUBS.resolve(stub), file.toPath());
        created.push(file);
        return file;
    }

    /** Opens the status saver the way the app does: the chip bar of the main screen. */
    private void openStatusSaver() throws Exception {
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.status_saver).performClick();
        // Only pages 0 and 1 are awaited because the pager builds the selected page and its
        // neighbour. The Saved page's view exists only after selectTab(2).
        AppHost.waitFor(() -> main.findViewById(R.id.viewPager) != null && list(0) != null
                && list(1) != null && list(1).getAdapter() != null);
    }

    private void selectTab(int tab) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The tab's view and adapter appear after the pager settles, so both are awaited.
        AppHost.waitFor(() -> list(tab) != null && list(tab).getAdapter() != null);
    }

    private Fragment page(int tab) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The fragment is read through getItem, and list() treats a fragment without a view as not
        // yet shown.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private RecyclerView list(int tab) {
        View view = page(tab).getView();
        return view == null ? null : view.findViewById(R.id.rv_status);
    }

    private int count(int tab) {
        return list(tab).getAdapter().getItemCount();
    }

    private View row(RecyclerView list, int position) throws Exception {
        // Waits until the row at that position is laid out, since findViewHolderForAdapterPosition
        // is null until then.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Pulls the tab's list down by touch, which must start a refresh. Robolectric draws no frames,
     * so the spinner's end-of-animation call to its listener (the tab's fragment) is made here.
     */
    private void pull(int tab) throws Exception {
        SwipeRefreshLayout refresh = page(tab).getView().findViewById(R.id.contentView);
        // The drag starts at the horizontal centre 10 px from the top, moves down in 20 px steps
        // to 400 px and lifts at 410 px, far beyond the distance that arms a refresh.
        float x = refresh.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int dy = 20; dy <= 400; dy += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, 10 + dy, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 410, 0));
        assertTrue("the pull starts a refresh", refresh.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) page(tab)).onRefresh();
        // The wait ends when the reload clears the refreshing state.
        AppHost.waitFor(() -> !refresh.isRefreshing());
    }

    private void assertShared(String type, File file) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // The chooser must wrap an ACTION_SEND whose stream is a file Uri of the status itself,
        // not of a copy.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Returns the intent so the caller can start the viewer with it.
     */
    private Intent assertOpens(Class<?> viewer, String extra, File file) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra(extra));
        return intent;
    }

    private static void assertSameFile(File expected, File actual) throws Exception {
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    /**
     * Job 13: each tab lists its statuses; download copies into the saved folder, share sends the
     * file, a tap opens the viewer; the Saved tab lists the copies. The Videos tab part fails if
     * WhatsAppStatusFragment's StatusInfo(title, path, kind) argument order slips again.
     */
    @Test
    public void tabsListSaveShareAndOpenStatuses() throws Exception {
        File photo = put(STATUSES, "photo1.jpg", "photo1.png");
        File clip = put(STATUSES, "clip1.mp4", "clip1.mp4");
        openStatusSaver();

        RecyclerView pictures = list(0);
        // Two rows: the ad row at position 0, which has view type 1, and the single picture at
        // position 1.
        assertEquals(2, count(0));
        assertEquals(1, pictures.getAdapter().getItemViewType(0));
        View picture = row(pictures, 1);
        picture.findViewById(R.id.btn_download).performClick();
        assertEquals("Picture Saved", ShadowToast.getTextOfLatestToast());
        assertSameFile(photo, new File(SAVED, "photo1.jpg"));
        // The download also moves the shared action counter, stored as text, from empty to 1.
        assertEquals("1", CounterPrefs.getCounter(app));
        picture.findViewById(R.id.img_btn_share).performClick();
        assertShared("image/jpg", photo);
        picture.performClick();
        // Building the viewer from the started intent checks that it comes up with the path in its
        // image extra.
        Robolectric.buildActivity(ImageViewerActivity.class, assertOpens(ImageViewerActivity.class, "image", photo)).setup();

        // The video's thumbnail is loaded from the real file, and download, share and tap use it.
        assertEquals(2, count(1));
        View video = row(list(1), 1);
        // The thumbnail is done once Glide has been given the clip's own path as a model.
        AppHost.waitFor(() -> glideModels.contains(clip.getPath()));
        video.findViewById(R.id.img_btn_download).performClick();
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        assertSameFile(clip, new File(SAVED, "clip1.mp4"));
        video.findViewById(R.id.btn_share).performClick();
        assertShared("video/mp4", clip);
        video.performClick();
        Robolectric.buildActivity(VIdeoViewerActivity.class, assertOpens(VIdeoViewerActivity.class, "video", clip)).setup();

        selectTab(2);
        // The Saved tab shows the ad row and the two copies just made.
        assertEquals(3, count(2));
        row(list(2), 1).performClick();
        String opened = shadowOf(main).getNextStartedActivity().getStringExtra("image");
        // The copies' order is not fixed, so either path is accepted. The Saved tab passes both
        // under the image extra.
        assertTrue(opened, opened.equals(SAVED + "/photo1.jpg") || opened.equals(SAVED + "/clip1.mp4"));
    }

    /** Job 13: pulling a tab down reloads it from its folder. */
    @Test
    public void pullToRefreshReloadsEachTab() throws Exception {
        put(STATUSES, "photo1.jpg", "photo1.png");
        openStatusSaver();
        assertEquals(2, count(0));
        // With no video there is no ad row either, so the Videos tab starts at 0.
        assertEquals(0, count(1));

        put(STATUSES, "photo2.jpg", "photo2.png");
        put(STATUSES, "clip1.mp4", "clip1.mp4");
        pull(0);
        assertEquals(3, count(0));
        selectTab(1);
        pull(1);
        // The count is polled rather than read once, allowing the reload to finish after the pull
        // returns.
        AppHost.waitFor(() -> count(1) == 2);
        selectTab(2);
        // The saved folder holds no files yet, so the Saved tab is empty.
        assertEquals(0, count(2));
        put(SAVED, "photo3.jpg", "photo3.png");
        pull(2);
        AppHost.waitFor(() -> count(2) == 2);
    }

    /**
     * Job 13: with nothing in the folders, or folders that can't be listed (a file in a folder's
     * place lists as null, as a refused folder does), every tab shows the "No Status Available" text.
     */
    @Test
    public void emptyOrUnlistableFoldersShowNoStatusText() throws Exception {
        // The first pass uses empty folders. The second replaces each folder by a plain file of
        // the same name, which delete allows only while the folder is empty.
        for (boolean unlistable : new boolean[] {false, true}) {
            if (unlistable) {
                for (File dir : new File[] {STATUSES, SAVED}) {
                    assertTrue("not empty: " + dir, dir.delete());
                    assertTrue(dir.createNewFile());
                    created.push(dir);
                }
            }
            // Each pass builds a fresh main screen, and selecting tab 2 makes the Saved page's
            // view exist before the loop reads it.
            openStatusSaver();
            selectTab(2);
            for (int tab = 0; tab < 3; tab++) {
                TextView message = page(tab).getView().findViewById(R.id.textView);
                assertEquals("tab " + tab, View.VISIBLE, message.getVisibility());
                assertEquals(EMPTY, message.getText().toString());
                assertEquals(0, count(tab));
            }
        }
    }

    /** Job 13: every tab puts an ad row, spanning both columns, before its 1st and 7th status. */
    @Test
    public void adRowBeforeEverySixthStatus() throws Exception {
        // Seven of each: photo stubs cycle 1 to 6 and clip stubs 1 to 3. The saved folder gets
        // photos for even i (2, 4, 6) and clips for odd i (1, 3, 5, 7), seven copies in all.
        for (int i = 1; i <= 7; i++) {
            put(STATUSES, "photo" + i + ".jpg", "photo" + (1 + (i - 1) % 6) + ".png");
            put(STATUSES, "clip" + i + ".mp4", "clip" + (1 + (i - 1) % 3) + ".mp4");
            put(SAVED, i % 2 == 0 ? "photo" + i + ".jpg" : "clip" + i + ".mp4", i % 2 == 0 ? "photo1.png" : "clip1.mp4");
        }
        openStatusSaver();
        selectTab(2);
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = list(tab);
            GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
            // Seven statuses plus ads before the 1st and 7th make nine rows: position 0 is an ad,
            // 1 to 6 are statuses, 7 is an ad and 8 is the seventh status.
            assertEquals(9, count(tab));
            for (int position = 0; position < 9; position++) {
                boolean ad = position == 0 || position == 7;
                assertEquals("tab " + tab + " row " + position, ad ? 1 : 0, list.getAdapter().getItemViewType(position));
                assertEquals(ad ? 2 : 1, grid.getSpanSizeLookup().getSpanSize(position));
            }
        }
    }

    /** Job 13: under status 0 and 1 a tap opens the viewer from the interstitial managers' callbacks. */
    @Test
    public void tapOpensViewerThroughInterstitialManagers() throws Exception {
        File photo = put(STATUSES, "photo1.jpg", "photo1.png");
        File clip = put(STATUSES, "clip1.mp4", "clip1.mp4");
        openStatusSaver();
        // Ad ids and both managers are set up so either interstitial path can reach its callback.
        AppHost.saveAdIds(main);
        InterstitialAdManager.getInstance().init(main);
        FbInterstitialManager.getInstance().initialize(main);
        // The rows are fetched once and clicked again for each status, so the status is read at
        // tap time.
        View picture = row(list(0), 1);
        View video = row(list(1), 1);
        for (int status : new int[] {0, 1}) {
            new AdPrefs(app).setAdStatus(status);
            picture.performClick();
            assertOpens(ImageViewerActivity.class, "image", photo);
            video.performClick();
            assertOpens(VIdeoViewerActivity.class, "video", clip);
        }
    }

    /** Job 13: both adapters step one stored counter: empty gives 1, up to 6 it counts on, above 6 it resets to 0. */
    @Test
    public void adaptersShareOneActionCounter() {
        PictureAdapter pictures = new PictureAdapter(app, new ArrayList<>());
        StatusVideoAdapter videos = new StatusVideoAdapter(app, new ArrayList<>());
        for (Runnable advance : new Runnable[] {pictures::advanceCounter, videos::updateCounter}) {
            // Clearing the PREFRENCE file empties the counter, which then reads back as an empty
            // string.
            app.getSharedPreferences("PREFRENCE", 0).edit().clear().commit();
            assertEquals("", CounterPrefs.getCounter(app));
            advance.run();
            assertEquals("1", CounterPrefs.getCounter(app));
            advance.run();
            assertEquals("2", CounterPrefs.getCounter(app));
            // saveCounter on one adapter sets the value the other advances, which shows the
            // counter is shared: 5 becomes 6, and 6 becomes 7.
            pictures.saveCounter(5);
            advance.run();
            assertEquals("6", CounterPrefs.getCounter(app));
            videos.saveCounter(6);
            advance.run();
            assertEquals("7", CounterPrefs.getCounter(app));
            advance.run();
            // 7 is above 6, so the next step resets it to 0, and the one after gives 1 again.
            assertEquals("0", CounterPrefs.getCounter(app));
            advance.run();
            assertEquals("1", CounterPrefs.getCounter(app));
        }
    }

    /** Job 13: both copy helpers put a file into its folder (made if missing, an earlier copy overwritten),
     *  mirror a folder as a tree, and toast a missing source as not saved. */
    @Test
    public void copyHelpersCopyFilesAndTreesAndToastFailures() throws Exception {
        Path src = Files.createTempDirectory("copy-src");
        Files.createDirectories(src.resolve("tree/sub"));
        Files.write(src.resolve("tree/sub/a.jpg"), new byte[] {1, 2, 3});
        Files.write(src.resolve("b.mp4"), new byte[] {4, 5});
        PictureAdapter pictures = new PictureAdapter(app, new ArrayList<>());
        StatusVideoAdapter videos = new StatusVideoAdapter(app, new ArrayList<>());
        for (BiConsumer<String, String> copy : List.<BiConsumer<String, String>>of(pictures::copyFiles, videos::copyPath)) {
            // The destination folder made does not exist yet, so the first copy must create it.
            // The trailing slash checks that a path ending in a separator also works.
            Path dest = Files.createTempDirectory("copy-dest").resolve("made");
            copy.accept(src.resolve("b.mp4").toString(), dest + "/");
            assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(dest.resolve("b.mp4")));
            // Overwriting the copy with other bytes shows that copying again replaces an earlier
            // copy.
            Files.write(dest.resolve("b.mp4"), new byte[] {9, 9, 9, 9});
            copy.accept(src.resolve("b.mp4").toString(), dest.toString());
            assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(dest.resolve("b.mp4")));
            copy.accept(src.resolve("tree").toString(), dest.toString());
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dest.resolve("tree/sub/a.jpg")));
            // A source that does not exist must toast a message ending in Not Saved.
            copy.accept(src.resolve("none").toString(), dest.toString());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Not Saved"));
        }
    }
}
