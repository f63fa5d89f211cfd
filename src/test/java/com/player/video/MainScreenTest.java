/*
 * Drives the main activity under Robolectric and checks that its chip bar, its drawer menu and the
 * back key each reach the expected screen. setUp starts the local stub server and stores ad status
 * 3 before the activity is built, and each test then acts on the one activity held in main.
 * Fragment swaps and navigation are posted work, so the shown helper and the drawer loop run the
 * main looper before reading the result.
 */
package com.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.ui.Local_Videos.LocalVideosFragment;
import com.player.video.ui.StatusSaver.StatusSaverFragment;
import com.player.video.ui.X_Images.ImageListFragment;
import com.player.video.ui.X_Series.webSeriesFragment;
import com.player.video.ui.X_Videos.VideosFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the main screen switches between its five places. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity2 main;

    @Before
    public void setUp() throws Exception {
        // The server and the stored ad status are set before the build, so the create, start and
        // resume that setup() runs in one go already see them.
        AppHost.server("3");
        new AdPrefs(RuntimeEnvironment.getApplication()).setAdStatus(3);
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    /**
     * Returns the fragment now in the nav host after draining queued main-looper work; without the
     * idle, a click's transaction may still be pending and the old fragment would come back.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** A tap on each chip of the bar puts that place's fragment in the nav host. */
    @Test
    public void chipBarSwitchesFragments() {
        // The two arrays are parallel: chip i must show places[i], so both must keep the same
        // order and length.
        int[] chips = {R.id.X_Videos, R.id.X_Images, R.id.X_series, R.id.status_saver, R.id.Local};
        Class<?>[] places = {VideosFragment.class, ImageListFragment.class, webSeriesFragment.class,
                StatusSaverFragment.class, LocalVideosFragment.class};
        for (int i = 0; i < chips.length; i++) {
            // The chip is looked up inside the menu view, so the bar's own copy of each id is the
            // one clicked.
            main.findViewById(R.id.menu).findViewById(chips[i]).performClick();
            assertEquals(places[i], shown().getClass());
            // Besides the fragment swap, the tapped chip itself must report selected.
            assertTrue(main.findViewById(R.id.menu).findViewById(chips[i]).isSelected());
        }
    }

    /** The drawer menu navigates to the same places; the nav graph starts at the local videos. */
    @Test
    public void drawerNavigates() {
        // Before any tap the graph sits on its start destination, nav_home.
        assertEquals(R.id.nav_home, main.navController.getCurrentDestination().getId());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // nav_home comes last, so the loop also proves a return to the start after leaving it.
        int[] items = {R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_series, R.id.nav_saver, R.id.nav_home};
        for (int item : items) {
            drawer.getMenu().performIdentifierAction(item, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item, main.navController.getCurrentDestination().getId());
        }
    }

    /** Back goes to the menu screen. */
    @Test
    public void backGoesToMenuScreen() {
        // Back from the start destination must launch Start_Activity2 and finish this activity,
        // not just pop the nav stack.
        main.onBackPressed();
        assertEquals(Start_Activity2.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
