/*
 * Tests the local video flow on files made in a temporary folder. Before each test seven clips go
 * into Movies and two into Camera, and the root is registered through AppHost.mediaStore.
 * MainActivity2 or ShowFolder list the folders, All_video_show shows a folder's grid with ad rows
 * mixed in, and a tap on a video starts Activity_galleryview. The helpers read rows by name,
 * collect adapter view types and lay a row out before tapping it. adRowsSitWhereTheRulesPutThem
 * also sets the NativeAdWrapperAdapter builder's grid manager by reflection.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local videos (job 6) and the ad rows of its grid (job 16). */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {
    /**
     * Gives each test an empty root folder for its clip folders.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The seven Movies files in creation order; tests compare them as a set or by index, not by
     * listing order.
     */
    private ArrayList<File> movies;

    @Before
    public void videos() throws Exception {
        // Seven files are more than six, so at status 3 the Movies grid gets a second ad row;
        // Camera's two give a second folder row to list.
        movies = clips("Movies", 7);
        clips("Camera", 2);
        AppHost.mediaStore(tmp.getRoot());
    }

    /** Job 6: the main screen lists the video folders with counts, a folder opens its grid, a video the player. */
    @Test
    public void foldersOpenTheGridAndTheGridOpensThePlayer() throws Exception {
        new AdPrefs(app).setAdStatus(3);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView folders = folderList(main);
        assertEquals(Map.of("Movies", "7 videos", "Camera", "2 videos"), rows(folders));

        rowNamed(folders, "Movies").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(All_video_show.class.getName(), open.getComponent().getClassName());
        assertEquals("Movies", open.getStringExtra("folder"));
        // Compared as sets, since fileList follows the order in which the app read the folder.
        assertEquals(new HashSet<>(movies), new HashSet<>((ArrayList<?>) open.getSerializableExtra("fileList")));

        All_video_show grid = Robolectric.buildActivity(All_video_show.class, open).setup().get();
        assertEquals("Movies", ((TextView) grid.findViewById(R.id.txt_name)).getText().toString());
        RecyclerView videos = grid.findViewById(R.id.recycler_view);
        // The grid lays out two video cells per row.
        assertEquals(2, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());
        ArrayList<?> files = (ArrayList<?>) open.getSerializableExtra("fileList");
        tap(videos, 1);   // row 0 is an ad row
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(Activity_galleryview.class.getName(), play.getComponent().getClassName());
        assertEquals(files.get(0).toString(), play.getStringExtra("video"));
        assertEquals(files, play.getSerializableExtra("fileList"));
        assertEquals(0, play.getIntExtra("Po", -1));   // the video's index in the list, not the row's
    }

    /** Job 6: the old ShowFolder screen lists the same folders, and its back opens the old home. */
    @Test
    public void showFolderListsFoldersAndGoesBackHome() {
        new AdPrefs(app).setAdStatus(3);
        ShowFolder screen = Robolectric.buildActivity(ShowFolder.class).setup().get();
        assertEquals(Map.of("Movies", "7 videos", "Camera", "2 videos"), rows(screen.findViewById(R.id.recycler_view)));
        screen.findViewById(R.id.img_img).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 6 under status 0 and 1: the banners, the interstitial managers' callbacks and the ad rows lead on to the right video. */
    @Test
    public void statusZeroAndOneLeadThroughAdsToTheTappedVideo() throws Exception {
        AppHost.saveAdIds(app);
        InterstitialAdManager.getInstance().init(app);
        FbInterstitialManager.getInstance().initialize(app);
        int[] seventhVideoRow = {8, 7};   // status 0: ad, 6 videos, ad, video; status 1: 6 videos, ad, video
        // The same tap target, index 6, under both statuses shows each adapter maps its row back
        // past the ad rows to the video's index in fileList.
        for (int status = 0; status <= 1; status++) {
            new AdPrefs(app).setAdStatus(status);
            All_video_show grid = openFolder("Movies");
            // Under each status exactly one banner view is added to the container.
            assertEquals(1, ((ViewGroup) grid.findViewById(R.id.banner_container)).getChildCount());
            RecyclerView videos = grid.findViewById(R.id.recycler_view);
            ArrayList<?> files = grid.fileList;
            tap(videos, seventhVideoRow[status]);
            // The row just before the tapped one is an ad row; requiring its holder shows it was
            // created and bound without failing.
            assertNotNull(videos.findViewHolderForAdapterPosition(seventhVideoRow[status] - 1));   // the ad row, built and bound
            Intent play = shadowOf(grid).getNextStartedActivity();
            assertEquals(Activity_galleryview.class.getName(), play.getComponent().getClassName());
            assertEquals(files.get(6).toString(), play.getStringExtra("video"));
            assertEquals(files, play.getSerializableExtra("fileList"));
            assertEquals(6, play.getIntExtra("Po", -1));
        }
    }

    /** Job 16: where the ad rows go: MixedAdapter's "ad" before every sixth video, the wrapper's slots and positions. */
    @Test
    public void adRowsSitWhereTheRulesPutThem() throws Exception {
        new AdPrefs(app).setAdStatus(3);
        RecyclerView.Adapter<?> mixed = grid(movies).recyclerView.getAdapter();
        // Status 3: nine rows for seven videos, with type 1 at 0 and 7, that is before the first
        // and before the seventh video.
        assertEquals(List.of(1, 0, 0, 0, 0, 0, 0, 1, 0), types(mixed));

        new AdPrefs(app).setAdStatus(1);
        // Under status 1 the values are VideoAdapter positions and 900 marks an ad slot: with two
        // videos the interval drops to 2, so the ad comes after both.
        RecyclerView.Adapter<?> fewer = grid(new ArrayList<>(movies.subList(0, 2))).recyclerView.getAdapter();
        assertEquals(List.of(0, 1, 900), types(fewer));   // the interval is capped at the list size

        ArrayList<File> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) ten.add(new File("f" + i));
        // Interval 3 over 10 items: a slot after items 2, 5 and 8, so 10 + 3 = 13 rows, and item 9
        // comes after the third slot.
        NativeAdWrapperAdapter.Builder builder = NativeAdWrapperAdapter.Builder.newBuilder(app, "unit", new VideoAdapter(app, ten), 3);
        // VideoAdapter's view type is its position, so each row shows the position it maps to.
        assertEquals(List.of(0, 1, 2, 900, 3, 4, 5, 900, 6, 7, 8, 900, 9), types(builder.build()));

        // The builder's config and its gridManager are reached by reflection so build can be tried
        // against grids of different span counts.
        Field field = builder.getClass().getDeclaredField("config");
        field.setAccessible(true);
        Object config = field.get(builder);
        Field grid = config.getClass().getDeclaredField("gridManager");
        grid.setAccessible(true);
        grid.set(config, new GridLayoutManager(app, 2));
        assertThrows(IllegalArgumentException.class, builder::build);   // 3 does not divide into 2 columns
        // With three columns the interval fits, and the row count is the same 13 as without a grid
        // manager.
        grid.set(config, new GridLayoutManager(app, 3));
        assertEquals(13, builder.build().getItemCount());
    }

    /** Job 6: a folder's videos are its .mp4 and .gif files, nothing else; a missing folder has none. */
    @Test
    public void listVideoFilesKeepsMp4AndGifOnly() throws Exception {
        File dir = tmp.newFolder("mixed");
        // Only the file extension counts: c.jpg and d.mp4.part are skipped even though the latter
        // contains .mp4.
        for (String name : new String[] {"a.mp4", "b.gif", "c.jpg", "d.mp4.part"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        assertEquals(new HashSet<>(List.of(new File(dir, "a.mp4"), new File(dir, "b.gif"))),
                new HashSet<>(FolderAdapter.listVideoFiles(dir)));
        // The size check catches a file listed twice, which the set comparison above would hide.
        assertEquals(2, FolderAdapter.listVideoFiles(dir).size());
        // A folder that does not exist gives an empty list rather than an exception.
        assertTrue(FolderAdapter.listVideoFiles(new File(dir, "none")).isEmpty());
    }

    private All_video_show openFolder(String name) {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView folders = folderList(main);
        rowNamed(folders, name).performClick();
        // The intent started by the folder tap is consumed and used to build the grid, as a real
        // tap would.
        return Robolectric.buildActivity(All_video_show.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The list of LocalVideosFragment, the nav host's start destination. */
    private static RecyclerView folderList(MainActivity2 main) {
        // The nav host's primary navigation fragment is its current destination, whose view holds
        // the folder list.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.recycler_view);
    }

    /**
     * Builds the grid straight from an intent with the given files, without going through the
     * folder list.
     */
    private All_video_show grid(ArrayList<File> files) {
        Intent intent = new Intent(app, All_video_show.class).putExtra("fileList", files).putExtra("folder", "Movies");
        return Robolectric.buildActivity(All_video_show.class, intent).setup().get();
    }

    private static List<Integer> types(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    /** Folder name to count text, for each row of the folder list. */
    private static Map<String, String> rows(RecyclerView list) {
        Map<String, String> rows = new HashMap<>();
        // Only attached children are read, so every folder row must fit on screen to be counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.txt_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.txt_number)).getText().toString());
        }
        return rows;
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares with the CharSequence from the TextView without turning it
            // into a String.
            if (name.contentEquals(((TextView) row.findViewById(R.id.txt_name)).getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** Scrolls the grid to the row and taps its video cell. */
    private static void tap(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; the explicit layout call places the row so it
        // has a holder before it is tapped.
        list.scrollToPosition(position);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        // The click goes to the rl_select view inside the cell rather than to the row's own view.
        holder.itemView.findViewById(R.id.rl_select).performClick();
    }

    private ArrayList<File> clips(String folder, int n) throws Exception {
        File dir = tmp.newFolder(folder);
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(dir, "v" + i + ".mp4");
            // The source clip cycles through 1 to 3 by i % 3 + 1, so v4.mp4 is a copy of
            // clip2.mp4; the stubs path is relative to the working directory.
            Files.copy(new File("stubs/data/files/clip" + (i % 3 + 1) + ".mp4").toPath(), file.toPath());
            files.add(file);
        }
        return files;
    }
}
