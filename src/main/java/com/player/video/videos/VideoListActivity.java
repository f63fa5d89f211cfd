/*
 * Hosts VideosFragment as the whole content of the screen, and keeps the list that the video
 * viewer pages through.
 */
package com.player.video.videos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.player.video.ui.X_Videos.VideosFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The online videos as a screen of its own (opened from MainActivity's videos card): it shows
 * VideosFragment.
 */
public class VideoListActivity extends AppCompatActivity {

    /**
     * The rows of the videos grid that opened the viewer, ad rows included; the viewer's prev and
     * next move through it by the positions it was given.
     */
    public static List<VideoItem> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, so after recreation a new fragment replaces the one the
        // fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VideosFragment()).commit();
    }
}
