/*
 * Exercises the online video grid inside VideoListActivity and the per-video viewer against a
 * local stub server, driving both with synthetic touches and Robolectric's looper and shadows.
 * setUp points AppHost at the server, stores ad status 0, saves the ad ids, starts the
 * interstitial manager and zeroes VideoViewGDriveActivity's static click counters. The grid tests
 * page through the server's list with pull gestures and check rows with assertGrid. The viewer
 * tests build VideoViewGDriveActivity directly through openViewer, which first replaces the static
 * VideoListActivity.videoList with the given list. Downloads are looked for in a Video Player
 * folder on external storage, found through saved.
 */
package com.player.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.ui.X_Videos.VideosFragment;
import com.player.video.videos.VideoItem;
import com.player.video.videos.VideoListActivity;
import com.player.video.videos.VideoViewGDriveActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: the online videos grid (VideosFragment in VideoListActivity) and its viewer. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideosTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.server("0");
        app = RuntimeEnvironment.getApplication();
        new AdPrefs(app).setAdStatus(0);
        AppHost.saveAdIds(app);
        InterstitialAdManager.getInstance().init(app);
        // These counters are static, so they outlive one activity and one test; zeroing them gives
        // the every-third-tap check a known starting count.
        VideoViewGDriveActivity.prevClicks = 0;
        VideoViewGDriveActivity.nextClicks = 0;
    }

    /** Job 9: the first page shows with its ad row, a pull at the bottom loads the next, a tap opens the viewer. */
    @Test
    public void gridPagesOnPullAndTapOpensViewer() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // null stands for the ad row at position 0; the three names follow in the server's order.
        assertGrid(grid, null, "Red square", "Blue square", "Test pattern");

        // A dy of -200 drags up from near the bottom edge; true means the refresh spinner
        // appeared, so the pull was taken as a load request.
        assertTrue(pull(activity.findViewById(R.id.swipe_refresh_layout), -200));
        // The second page replaces the first instead of being appended: assertGrid waits for
        // exactly four items, the ad row plus three videos.
        assertGrid(grid, null, "Red again", "Blue again", "Pattern again");

        // Taps go to the grid as a down/up pair at the row's centre, so whatever listener the grid
        // uses sees a real touch rather than a performClick.
        View ad = grid.findViewHolderForAdapterPosition(0).itemView;
        touch(grid, MotionEvent.ACTION_DOWN, ad);
        touch(grid, MotionEvent.ACTION_UP, ad);
        assertNull(shadowOf(activity).getNextStartedActivity());   // the ad row opens nothing

        // Adapter position 2 is the second video row, "Blue again", because position 0 holds the
        // ad; the extras show that position is passed as that adapter index and size as the item
        // count 4.
        View row = grid.findViewHolderForAdapterPosition(2).itemView;
        touch(grid, MotionEvent.ACTION_DOWN, row);
        touch(grid, MotionEvent.ACTION_UP, row);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewGDriveActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("video5.mp4", viewer.getStringExtra("video"));
        assertEquals("Blue again", viewer.getStringExtra("name"));
        assertEquals("stubVideo0005", viewer.getStringExtra("link"));
        assertEquals(2, viewer.getIntExtra("position", -1));
        assertEquals(4, viewer.getIntExtra("size", -1));
        // The static videoList matches the adapter: index 2 is the same row and the size counts
        // the ad slot, so positions in the viewer line up with grid positions.
        assertEquals("Blue again", VideoListActivity.videoList.get(2).getName());
        assertEquals(4, VideoListActivity.videoList.size());
    }

    /** Job 9 under ads status 3, launched from Splash, which sets up no Facebook manager: a tap opens the viewer. */
    @Test
    public void statusThreeTapOpensViewer() throws Exception {
        // FbInterstitialManager's stored instance is cleared and the app goes through its launch
        // path under status 3, so the tap has to open the viewer without that manager present.
        AppHost.clearInstance(FbInterstitialManager.class);
        AppHost.server("3");
        AppHost.launch();
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertGrid(grid, null, "Red square", "Blue square", "Test pattern");

        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        touch(grid, MotionEvent.ACTION_DOWN, row);
        touch(grid, MotionEvent.ACTION_UP, row);
        assertEquals(VideoViewGDriveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 9: a drag from the top loads nothing; past the last page the grid empties and the next pull starts over. */
    @Test
    public void pullOnlyAtBottomAndStartsOverPastTheEnd() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        ViewGroup pullLayout = activity.findViewById(R.id.swipe_refresh_layout);
        View progress = activity.findViewById(R.id.layout_progressbar);
        VideosFragment fragment = (VideosFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertGrid(grid, null, "Red square", "Blue square", "Test pattern");

        // A downward drag from the top (positive dy) must not start a load: no spinner, and the
        // progress layout stays hidden.
        assertFalse(pull(pullLayout, 200));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(pull(pullLayout, -200));
        assertGrid(grid, null, "Red again", "Blue again", "Pattern again");
        // The third page holds a single video, so the grid shrinks to the ad row and one row.
        assertTrue(pull(pullLayout, -200));
        assertGrid(grid, null, "Last one");
        // A pull past the last page still shows the spinner, but instead of a page the fragment
        // resets its offset and empties the grid.
        assertTrue(pull(pullLayout, -200));
        // Polls the fragment's offset field until it reads "0", the sign that paging has started
        // over.
        AppHost.waitFor(() -> fragment.offset.equals("0"));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());
        // With the offset back at "0", the next pull fetches the first page again.
        assertTrue(pull(pullLayout, -200));
        assertGrid(grid, null, "Red square", "Blue square", "Test pattern");
    }

    /** Job 9: a page that fails (closed port) or is no JSON (a video file) hides the progress and is not asked for again at once. */
    @Test
    public void failedOrUnreadablePageHidesProgress() throws Exception {
        // The page URL comes from a system property, so it is kept here and restored in finally;
        // otherwise a failed case would leave later tests pointed at the broken address.
        String url = System.getProperty("nativelib.VideoUrl");
        // Two failure kinds: a loopback port with nothing listening, so the connection is refused,
        // and a URL that returns an mp4 file, so the body cannot be read as JSON.
        for (String broken : new String[] {"http://127.0.0.1:1", AppHost.server("0").baseUrl() + "/files/clip1.mp4?page="}) {
            System.setProperty("nativelib.VideoUrl", broken);
            try {
                VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
                View progress = activity.findViewById(R.id.layout_progressbar);
                AppHost.waitFor(() -> progress.getVisibility() == View.GONE);
                // The extra 200 ms plus a looper idle give any repeated request time to start;
                // progress still being GONE afterwards shows none was made at once.
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(View.GONE, progress.getVisibility());
            } finally {
                System.setProperty("nativelib.VideoUrl", url);
            }
        }
        // The toast is read after both runs, so it is the latest one either case showed.
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /** Job 10: download through the Drive URL with the progress dialog, then "already downloaded". */
    @Test
    public void downloadSavesVideoThenSaysAlreadyDownloaded() throws Exception {
        // Granted before the viewer opens, so the download runs with write access to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoViewGDriveActivity viewer = openViewer(threeVideos(), 1);
        WebView web = viewer.findViewById(R.id.webview);
        // The viewer hands HTML to the WebView through loadData, with a preview URL built from the
        // item's link; item 1 has link stubVideo0002.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("https://drive.google.com/file/d/stubVideo0002/preview"));

        viewer.findViewById(R.id.btn_download).performClick();
        // The progress dialog must already be showing right after the click, before the download
        // ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ProgressBar bar = progress.findViewById(R.id.line_progress);
        // The download runs in the background; the dialog closing marks its end, after which the
        // bar must read 100.
        AppHost.waitFor(() -> !progress.isShowing());
        assertEquals(100, bar.getProgress());
        assertEquals("Video download Sucessfully", ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal the server's clip2.mp4, while the file is named video2.mp4
        // after the item's video field, not after the server's file.
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("localserver.data"), "files", "clip2.mp4")),
                Files.readAllBytes(saved("video2.mp4").toPath()));

        // A second tap finds video2.mp4 already in the folder and shows a message dialog instead
        // of downloading again.
        viewer.findViewById(R.id.btn_download).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This Video file has already been downloaded", message.getText().toString());
    }

    /** Job 10: prev/next move by position, toast at the ends, and every third tap goes through the ad manager. */
    @Test
    public void prevNextMoveThroughListWithToastsAtEnds() throws Exception {
        // The stored interstitial count starts at 1 here; it stays 1 through two next taps and
        // becomes 2 on the third next tap, even though that tap only hits the end of the list,
        // which is how the test sees every third tap reach the ad manager.
        new AdPrefs(app).incrementInterstitialCount();
        VideoViewGDriveActivity viewer = openViewer(threeVideos(), 0);
        WebView web = viewer.findViewById(R.id.webview);

        viewer.findViewById(R.id.img_prev).performClick();
        assertEquals("This is a First Video", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.img_next).performClick();
        viewer.findViewById(R.id.img_next).performClick();
        // currentPosition is static on the viewer class, so it is read from the class rather than
        // the instance.
        assertEquals(2, VideoViewGDriveActivity.currentPosition);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("stubVideo0003"));
        assertEquals(1, new AdPrefs(app).getInterstitialCount());
        viewer.findViewById(R.id.img_next).performClick();
        assertEquals("This is a Last Video", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new AdPrefs(app).getInterstitialCount());
        // Two prev taps from index 2 walk back to 0, which loads stubVideo0001 again.
        viewer.findViewById(R.id.img_prev).performClick();
        viewer.findViewById(R.id.img_prev).performClick();
        assertEquals(0, VideoViewGDriveActivity.currentPosition);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("stubVideo0001"));
    }

    /** Job 10: share and WhatsApp share send the FileProvider uri, downloading first when the file is missing. */
    @Test
    public void shareDownloadsFirstThenSendsFileUri() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoViewGDriveActivity viewer = openViewer(threeVideos(), 2);
        // The expected content uri is the FileProvider form of Video Player/video3.mp4, with the
        // space encoded as %20; both share paths must send exactly this uri.
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".provider/external_files/Video%20Player/video3.mp4");

        viewer.findViewById(R.id.img_share).performClick();
        // Nothing starts at once because video3.mp4 is not on disk yet; the send intent only
        // appears after the download has finished.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        AppHost.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved("video3.mp4").exists());

        // The file now exists, so this share starts its intent straight away, with no wait.
        viewer.findViewById(R.id.img_whatsapp).performClick();
        Intent whatsapp = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        // Setting the package limits the send to that one app.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(uri, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Job 10: cancel in the progress dialog removes the part; a link the server lacks gives the error toast. */
    @Test
    public void cancelledOrFailedDownloadLeavesNoFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<VideoItem> list = threeVideos();
        VideoViewGDriveActivity viewer = openViewer(list, 0);
        viewer.findViewById(R.id.btn_download).performClick();
        // The wake lock taken for the download is captured now, so its release can be checked
        // after the cancel.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        Dialog progress = ShadowDialog.getLatestDialog();
        File part = saved("video1.mp4");
        // Waits at most 2000 × 5 ms, about 10 s, for the partial file to appear, so the cancel
        // lands on a download in progress.
        for (int i = 0; !part.exists() && i < 2000; i++) {
            Thread.sleep(5);   // the task has opened the file; the looper is not run, so it is not done
        }
        // btn_yes in the progress dialog confirms the cancel: the dialog must close and the
        // partial file must be gone.
        progress.findViewById(R.id.btn_yes).performClick();
        assertFalse(progress.isShowing());
        assertFalse(part.exists());

        list.get(1).setLink("stubVideo9999");   // a link the server does not know
        // A fresh viewer at index 1 asks for the unknown link, which the stub server answers with
        // 404.
        openViewer(list, 1).findViewById(R.id.btn_download).performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());   // tasks run one at a time: the cancelled one said nothing
        assertFalse(part.exists());
        assertFalse(saved("video2.mp4").exists());
        assertFalse(wakeLock.isHeld());   // the cancelled task let its wake lock go
    }

    /**
     * Waits until the adapter has exactly names.length items and the last row is bound with its
     * expected name, then checks every row: a null name expects view type 1, the ad row, and any
     * other name expects type 0 with that text. Waiting on the last name, not just the count,
     * keeps a grid still showing an earlier page of the same size from passing. An empty names
     * array would fail at index names.length - 1, so the empty grid is checked apart from this.
     */
    private static void assertGrid(RecyclerView grid, String... names) throws InterruptedException {
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == names.length
                && grid.findViewHolderForAdapterPosition(names.length - 1) != null
                && names[names.length - 1].equals(((TextView) grid.findViewHolderForAdapterPosition(names.length - 1)
                        .itemView.findViewById(R.id.txt_name)).getText().toString()));
        for (int i = 0; i < names.length; i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i] == null ? 1 : 0, grid.getAdapter().getItemViewType(i));
            if (names[i] != null) {
                assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
            }
        }
    }

    /** Drags on the pull layout (dy < 0 drags up: a pull at the bottom); says if its spinner showed, then lets 2 s pass. */
    private static boolean pull(ViewGroup layout, int dy) {
        // The gesture starts horizontally centred, 10 px above the bottom edge for an upward drag
        // and 10 px below the top for a downward one.
        float x = layout.getWidth() / 2f, y = dy < 0 ? layout.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is at y while MOVE and UP are both at y + dy, so the whole drag is covered in
            // one move; all three events share one time stamp.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // Child 1 of the pull layout is taken as its spinner; its visibility is sampled right
        // after the gesture, before the looper runs.
        boolean spinning = layout.getChildAt(1).getVisibility() == View.VISIBLE;
        // Idling 2 s of looper time lets the load and the spinner's hide run; the spinner must be
        // gone afterwards, so one left showing fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        return spinning;
    }

    private static void touch(View parent, int action, View row) {
        long t = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the grid the event goes to, so this is the row's
        // centre in the grid's own frame.
        MotionEvent e = MotionEvent.obtain(t, t, action, row.getLeft() + row.getWidth() / 2f,
                row.getTop() + row.getHeight() / 2f, 0);
        parent.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Builds the viewer with the same extras a grid tap sends, after storing the list in the
     * static videoList; position here indexes the given list, which has no ad slot, unlike the
     * grid's.
     */
    private static VideoViewGDriveActivity openViewer(List<VideoItem> list, int position) {
        VideoListActivity.videoList = list;
        VideoItem item = list.get(position);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewGDriveActivity.class)
                .putExtra("video", item.getVideo()).putExtra("name", item.getName())
                .putExtra("link", item.getLink()).putExtra("position", position).putExtra("size", list.size());
        return Robolectric.buildActivity(VideoViewGDriveActivity.class, intent).setup().get();
    }

    /** The first three videos of the server's list, as the grid builds them. */
    private static List<VideoItem> threeVideos() {
        List<VideoItem> list = new ArrayList<>();
        String[] names = {"Red square", "Blue square", "Test pattern"};
        for (int i = 1; i <= 3; i++) {
            VideoItem item = new VideoItem();
            item.setId(String.valueOf(i));
            item.setVideo("video" + i + ".mp4");
            item.setName(names[i - 1]);
            item.setThumb("thumb" + i + ".jpg");
            // Links run stubVideo0001 to stubVideo0003; the viewer's preview URL and the downloads
            // from the stub server are built from them.
            item.setLink("stubVideo000" + i);
            list.add(item);
        }
        return list;
    }

    /**
     * Where downloads are expected: a Video Player folder at the root of external storage, the
     * same place the share uri points to.
     */
    private static File saved(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Video Player"), name);
    }
}
