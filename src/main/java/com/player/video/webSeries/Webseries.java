/*
 * Hosts webSeriesFragment as the whole content of the screen.
 */
package com.player.video.webSeries;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.player.video.ui.X_Series.webSeriesFragment;

/**
 * The web series list as a screen of its own (opened from MainActivity's web card): it shows
 * webSeriesFragment.
 */
public class Webseries extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the fragment on every onCreate, so a recreated screen gets a new fragment
        // in place of the restored one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new webSeriesFragment()).commit();
    }
}
