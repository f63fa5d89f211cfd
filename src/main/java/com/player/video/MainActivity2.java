/*
 * Hosts fragment screens in nav_host_fragment and switches among local videos, videos, images,
 * series and the status saver from a chip navigation bar. A drawer and toolbar are tied to the
 * same host through Navigation. Chip selections replace the current fragment and push a back-stack
 * entry, while drawer items go through the NavController. The back button never walks that stack:
 * it opens Start_Activity2 and closes this activity.
 */
package com.player.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.ui.Local_Videos.LocalVideosFragment;
import com.player.video.ui.StatusSaver.StatusSaverFragment;
import com.player.video.ui.X_Images.ImageListFragment;
import com.player.video.ui.X_Series.webSeriesFragment;
import com.player.video.ui.X_Videos.VideosFragment;

public class MainActivity2 extends AppCompatActivity {

    /**
     * Names the five top-level destinations, which show the drawer icon instead of an up arrow;
     * built in onCreate, so it exists before onSupportNavigateUp can run.
     */
    private AppBarConfiguration appBarConfiguration;
    NavController navController;
    ChipNavigationBar chipNavigationBar;

    @Override
    public boolean onSupportNavigateUp() {
        // Lets the NavController handle up first and falls back to the default behaviour when it
        // cannot.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Swaps the fragment in nav_host_fragment and records the change on the back stack with no
     * name.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Starts Start_Activity2 and finishes this activity before the default handling, so back never
     * pops the fragments added by replaceFragment.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity2.this, Start_Activity2.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Installs a VM policy with no checks enabled, replacing whatever VM policy was active for
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        chipNavigationBar = findViewById(R.id.menu);

        // Marks Local as selected before the listener is registered, so this call loads no
        // fragment.
        chipNavigationBar.setItemSelected(R.id.Local, true);

        chipNavigationBar.setOnItemSelectedListener(new ChipNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int id) {
                if (id == R.id.Local) {
                    replaceFragment(new LocalVideosFragment());
                } else if (id == R.id.X_Videos) {
                    replaceFragment(new VideosFragment());
                } else if (id == R.id.X_Images) {
                    replaceFragment(new ImageListFragment());
                } else if (id == R.id.X_series) {
                    replaceFragment(new webSeriesFragment());
                } else if (id == R.id.status_saver) {
                    replaceFragment(new StatusSaverFragment());
                } else {
                    // Any menu id without a branch shows this toast and leaves the current
                    // fragment in place.
                    Toast.makeText(MainActivity2.this, "Somthing Wrong !!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_series, R.id.nav_saver)
                .setDrawerLayout(drawer)
                .build();
        // Needs the nav host already inflated by setContentView; the toolbar and drawer menu then
        // follow its destinations.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

    }
}
