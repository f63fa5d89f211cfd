/*
 * Tests the local-file player Activity_galleryview and the overlay player Floating_service by
 * building them with Robolectric over copies of stub mp4 clips in a temporary folder. Each test
 * opens a player through open or floating, which pass the file list and a position as extras, then
 * drives buttons, touches and the lifecycle and checks which file's uri the ExoPlayer holds.
 * Playback runs on the player's own thread, so helpers poll with AppHost.waitFor and move the main
 * looper's clock on, and assertReleasedBy detects release by watching that thread end. Overlays
 * are read from the shadow of the window manager the service adds its popup view to.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.Services.Floating_service;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The player (job 7) and the floating player (job 8). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Each test gets a fresh folder that is removed afterwards; since newFolder fails on a name
     * that already exists, clips can make its Movies folder only once per test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Job 7: plays the file tapped in the grid, next moves on in the list, back returns to the grid. */
    @Test
    public void playsChosenFileStepsOnAndGoesBackToGrid() throws Exception {
        ArrayList<File> list = clips(3);
        Activity_galleryview player = open(list, 1);
        // open is given index 1, so the player must start on the second clip.
        assertPlays(list.get(1), player.playerView);
        player.findViewById(R.id.next).performClick();
        assertPlays(list.get(2), player.playerView);
        // Back reopens All_video_show with the same list the player got and finishes, rather than
        // just finishing.
        player.findViewById(R.id.back).performClick();
        Intent grid = shadowOf(player).getNextStartedActivity();
        assertEquals(All_video_show.class.getName(), grid.getComponent().getClassName());
        assertEquals(list, grid.getSerializableExtra("fileList"));
        assertTrue(player.isFinishing());
    }

    /** Job 7: the chosen file is found by its name when the list's files lie in folders of other lengths. */
    @Test
    public void playsChosenFileFromFoldersOfOtherLengths() throws Exception {
        ArrayList<File> list = clips(2);
        // The list becomes [a/b.mp4, clip1, clip2, Camera/Holiday/clip3.mp4], paths of other
        // lengths around the chosen one, so the chosen file must be matched by its name and not by
        // a path position that depends on folder length.
        File nested = new File(tmp.newFolder("Camera", "Holiday"), "clip3.mp4");
        Files.copy(new File("stubs/data/files/clip3.mp4").toPath(), nested.toPath());
        File shorter = new File(tmp.newFolder("a"), "b.mp4");
        Files.copy(list.get(0).toPath(), shorter.toPath());
        list.add(0, shorter);
        list.add(nested);
        // Index 3 is the nested clip3.mp4.
        assertPlays(nested, open(list, 3).playerView);
    }

    /** Job 7: a pause stops playback and the return plays on; leaving releases the player. */
    @Test
    public void resumePlaysAgainAndDestroyReleasesThePlayer() throws Exception {
        ArrayList<File> list = clips(1);
        // Unlike open, this intent carries no "Po" extra, so the player starts from the "video"
        // path and the list alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_galleryview.class)
                .putExtra("video", list.get(0).getPath()).putExtra("fileList", list);
        ActivityController<Activity_galleryview> controller = Robolectric.buildActivity(Activity_galleryview.class, intent).setup();
        Player player = controller.get().playerView.getPlayer();
        AppHost.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        controller.pause();
        // After pause the player must be IDLE, stopped rather than just paused.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        controller.resume();
        // The single clip may run to its end while the clock advances, so ENDED counts as well as
        // READY.
        play(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
        assertTrue(player.getPlayWhenReady());
        // Pause, stop and destroy run in turn; only after all three must the playback thread have
        // ended.
        assertReleasedBy(player, controller::pause, controller::stop, controller::destroy);
    }

    /** Job 7: prev and next stop at the ends of the list with their toasts. */
    @Test
    public void prevAndNextStopAtTheEndsWithToasts() throws Exception {
        ArrayList<File> list = clips(2);
        Activity_galleryview player = open(list, 0);
        // At index 0, prev only shows the toast and stays on the first clip.
        player.findViewById(R.id.prev).performClick();
        assertEquals("No Previous Video Found !!", ShadowToast.getTextOfLatestToast());
        assertPlays(list.get(0), player.playerView);
        player.findViewById(R.id.next).performClick();
        // The second next would go past the last of two clips, so it toasts and stays on clip 2.
        player.findViewById(R.id.next).performClick();
        assertEquals("No Next Video Found !!", ShadowToast.getTextOfLatestToast());
        assertPlays(list.get(1), player.playerView);
        player.findViewById(R.id.prev).performClick();
        assertPlays(list.get(0), player.playerView);
    }

    /** Job 7: the end of one file plays the next; the end of the last shows the toast. */
    @Test
    public void endOfFilePlaysTheNextUntilTheLast() throws Exception {
        ArrayList<File> list = clips(2);
        PlayerView view = open(list, 0).playerView;
        // Advancing the clock plays clip 1 to its end; the player must move on to clip 2 by
        // itself, with no toast yet.
        play(() -> path(view).equals(list.get(1).getPath()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The end of the last clip gives the toast and leaves clip 2 loaded.
        play(() -> view.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        assertEquals("No Next Video Found !!", ShadowToast.getTextOfLatestToast());
        assertPlays(list.get(1), view);
    }

    /** Job 7: a vertical swipe on the left half sets window brightness, on the right half the volume. */
    @Test
    public void verticalSwipesSetBrightnessLeftAndVolumeRight() throws Exception {
        Activity_galleryview player = open(clips(1), 0);
        View view = player.playerView;
        // Swipes at x = 50 fall in the left half and those at width - 50 in the right half.
        int right = view.getWidth() - 50;
        float height = player.getResources().getDisplayMetrics().heightPixels;
        AudioManager audio = player.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at 2, so that both a rise and the clamp at 0 can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

        swipe(view, 50, 250, 150);
        // With a screen height of, say, 800 px, the expected level is 0.5 + 200 / 800 = 0.75 and
        // the bar shows 75.
        float brightness = 0.5f + 200 / height;   // no window override counts as mid-level
        assertEquals(brightness, player.getWindow().getAttributes().screenBrightness, 1e-4);
        assertEquals(View.VISIBLE, player.brightnessProgress.getVisibility());
        assertEquals(Math.round(brightness * 100), player.brightnessProgress.getProgress());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        swipe(view, right, 250, 150);
        // The stream keeps the int part and the bar shows the rounded percent of max: with max 15
        // and height 800, volume is 2 + 3000 / 800 = 5.75, the stream holds 5 and the bar 38.
        float volume = 2 + max * 200 / height;
        assertEquals((int) volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, player.volumeProgress.getVisibility());
        // A volume swipe hides the brightness bar and leaves the brightness as it was.
        assertEquals(View.GONE, player.brightnessProgress.getVisibility());
        assertEquals(Math.round(100 * volume / max), player.volumeProgress.getProgress());
        assertEquals(brightness, player.getWindow().getAttributes().screenBrightness, 1e-4);

        swipe(view, 50, 280, 10);   // from the level the last swipe left, clamped at full
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0f);
        swipe(view, right, 10, 280);   // clamped at silence
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After a second with no touch, the volume bar hides itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, player.volumeProgress.getVisibility());
    }

    /** Job 7: lock hides the side buttons and bottom bar and ignores swipes; unlock restores both. */
    @Test
    public void lockHidesControlsAndIgnoresTouches() throws Exception {
        Activity_galleryview player = open(clips(1), 0);
        int[] controls = {R.id.img_flotewindow, R.id.img_rotation, R.id.bottom_control};
        player.findViewById(R.id.img_lock).performClick();
        for (int id : controls) assertEquals(View.INVISIBLE, player.findViewById(id).getVisibility());
        swipe(player.playerView, 50, 250, 150);
        // -1 is the window's value for no brightness override, so the locked swipe changed
        // nothing.
        assertEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.GONE, player.brightnessProgress.getVisibility());
        player.findViewById(R.id.img_lock).performClick();
        for (int id : controls) assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        swipe(player.playerView, 50, 250, 150);
        // Once unlocked, the same upward swipe lifts brightness above the 0.5 mid-level.
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
    }

    /** Job 7: rotate asks for the orientation other than the current one. */
    @Test
    public void rotateFlipsRequestedOrientation() throws Exception {
        Activity_galleryview player = open(clips(1), 0);
        player.findViewById(R.id.img_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Switching the Robolectric qualifiers to landscape makes the current orientation
        // landscape, so the next tap must ask for portrait.
        RuntimeEnvironment.setQualifiers("+land");
        player.findViewById(R.id.img_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    /** Job 7: without the overlay grant the popup button asks for it and starts no service. */
    @Test
    public void popupWithoutOverlayGrantAsksForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        Activity_galleryview player = open(clips(1), 0);
        player.findViewById(R.id.img_flotewindow).performClick();
        IntentForResult ask = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // The result below must carry this same request code to be matched to the overlay request.
        assertEquals(2084, ask.requestCode);
        assertNull(shadowOf(player).getNextStartedService());
        assertFalse(player.isFinishing());

        player.onActivityResult(2084, Activity.RESULT_CANCELED, null);   // back without the grant
        assertNull(shadowOf(player).getNextStartedService());
        // Returning without the grant still finishes the player but starts no service.
        assertTrue(player.isFinishing());
    }

    /**
     * Jobs 7 and 8: the popup button starts the floating player with the position and list and
     * leaves; the service shows its overlay, and full screen reopens the player on the current file.
     */
    @Test
    public void popupOpensFloatingPlayerAndFullScreenReturns() throws Exception {
        ArrayList<File> list = clips(3);
        ShadowSettings.setCanDrawOverlays(true);
        Activity_galleryview player = open(list, 1);
        player.findViewById(R.id.img_flotewindow).performClick();
        // With the grant in place the service is started at once; its intent carries the current
        // index and the whole list.
        Intent start = shadowOf(player).getNextStartedService();
        assertEquals(Floating_service.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("position", -1));
        assertEquals(list, start.getSerializableExtra("list"));
        assertTrue(player.isFinishing());
        assertEquals(All_video_show.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // The started intent is fed to a real service instance, so the overlay it builds can be
        // checked.
        Floating_service service = Robolectric.buildService(Floating_service.class, start).create().startCommand(0, 1).get();
        assertTrue(overlays(service).contains(service.popupView));
        assertPlays(list.get(1), service.playerView);
        // next moves the overlay to the third clip, so full screen must reopen on list.get(2).
        service.popupView.findViewById(R.id.next).performClick();
        service.popupView.findViewById(R.id.full).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_galleryview.class.getName(), full.getComponent().getClassName());
        // The activity is started from the service's context, so it needs a new task; the existing
        // task is cleared as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, full.getFlags());
        assertEquals(list.get(2).getPath(), full.getStringExtra("video"));
        // The service stops itself once it hands playback to the full player.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Activity_galleryview again = Robolectric.buildActivity(Activity_galleryview.class, full).setup().get();
        assertPlays(list.get(2), again.playerView);
    }

    /** Job 8: the overlay follows a drag; prev/next stop at the ends with toasts; close stops and removes it. */
    @Test
    public void floatingPlayerDragsStepsAndCloses() throws Exception {
        ArrayList<File> list = clips(2);
        ServiceController<Floating_service> controller = floating(list, 1);
        Floating_service service = controller.get();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.popupView.getLayoutParams();
        int x = params.x, y = params.y;
        long t = SystemClock.uptimeMillis();
        // A drag of (+30, +50) on the player view must move the overlay by the same amount.
        service.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        service.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        // Params are fetched again after the move, so the check holds whether the service edits
        // the same object or sets a new one.
        params = (WindowManager.LayoutParams) service.popupView.getLayoutParams();
        assertEquals(x + 30, params.x);
        assertEquals(y + 50, params.y);

        View popup = service.popupView;
        // Started at index 1 of two clips, so next is already past the end.
        popup.findViewById(R.id.next).performClick();
        assertEquals("No Next Video Found !!", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.prev).performClick();
        assertPlays(list.get(0), service.playerView);
        popup.findViewById(R.id.prev).performClick();
        assertEquals("No Previous Video Found !!", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.close).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The overlay is checked only after destroy, since close itself only marks the service as
        // stopped by self.
        controller.destroy();
        assertFalse(overlays(service).contains(popup));
    }

    /** Job 8: a second start replaces the overlay and releases the first player; no restart without the list. */
    @Test
    public void secondStartReplacesTheOverlay() throws Exception {
        ArrayList<File> list = clips(2);
        ServiceController<Floating_service> controller = floating(list, 0);
        Floating_service service = controller.get();
        View first = service.popupView;
        Player firstPlayer = service.playerView.getPlayer();
        // onStartCommand is called by hand on the same instance; it must release the first player
        // and return START_NOT_STICKY, so the system does not restart the service without a list.
        assertReleasedBy(firstPlayer, () -> assertEquals(Service.START_NOT_STICKY,
                service.onStartCommand(new Intent().putExtra("position", 1).putExtra("list", list), 0, 2)));
        // Exactly one overlay remains, and it is the new popup view.
        assertEquals(List.of(service.popupView), overlays(service));
        assertNotSame(first, service.popupView);
        assertPlays(list.get(1), service.playerView);
        // Destroy releases the second player and removes its overlay.
        assertReleasedBy(service.playerView.getPlayer(), controller::destroy);
        assertTrue(overlays(service).isEmpty());
    }

    /** Runs the steps, then checks the player's playback thread has ended, as a release ends it. */
    private static void assertReleasedBy(Player player, Runnable... steps) throws Exception {
        // The cast needs the view's player to be an ExoPlayer; the thread must be alive before the
        // steps, and join waits at most 5 s for it to end.
        Thread playback = ((ExoPlayer) player).getPlaybackLooper().getThread();
        assertTrue(playback.isAlive());
        for (Runnable step : steps) step.run();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    /**
     * Copies stub clips into a fresh Movies folder in order, so list index i holds clip i + 1.
     */
    private ArrayList<File> clips(int n) throws Exception {
        File dir = tmp.newFolder("Movies");
        ArrayList<File> files = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            File file = new File(dir, "clip" + i + ".mp4");
            Files.copy(new File("stubs/data/files/clip" + i + ".mp4").toPath(), file.toPath());
            files.add(file);
        }
        return files;
    }

    /** Opens the player with the extras the folder grid sends; it must get ready to play, or this times out. */
    private static Activity_galleryview open(ArrayList<File> list, int index) throws Exception {
        // "video" carries the chosen file's path and "Po" its index in the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_galleryview.class)
                .putExtra("video", list.get(index).getPath()).putExtra("fileList", list).putExtra("Po", index);
        Activity_galleryview player = Robolectric.buildActivity(Activity_galleryview.class, intent).setup().get();
        AppHost.waitFor(() -> player.playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    /**
     * create then startCommand(0, 1) runs onStartCommand once with start id 1.
     */
    private static ServiceController<Floating_service> floating(ArrayList<File> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Floating_service.class)
                .putExtra("position", position).putExtra("list", list);
        return Robolectric.buildService(Floating_service.class, intent).create().startCommand(0, 1);
    }

    private static List<View> overlays(Floating_service service) {
        // The views the service has added through its window manager, as recorded by the
        // Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    private static String path(PlayerView view) {
        // Compared with File.getPath, so the media item's uri must carry the plain file path.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    private static void assertPlays(File file, PlayerView view) {
        assertEquals(file.getPath(), path(view));
    }

    /** A finger down at (x, fromY), moved in two steps to (x, toY), and up. */
    private static void swipe(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Events are 10 ms apart and the move is split into two halves, so a handler that reacts
        // per move sees two steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Runs the clock on in half-second steps until the condition holds. */
    private static void play(BooleanSupplier until) throws Exception {
        // Each poll first advances the main looper by 500 ms of fake time, so playback that
        // depends on main-thread messages moves on between checks.
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return until.getAsBoolean();
        });
    }
}
