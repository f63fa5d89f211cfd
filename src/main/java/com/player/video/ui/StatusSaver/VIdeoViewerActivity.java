/*
 * Shows a VideoView filling the screen and plays the video path passed in the intent.
 */
package com.player.video.ui.StatusSaver;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a status video, from the path in the "video" extra.
 */
public class VIdeoViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("video"));
        // Calling start() right after setting the path is enough, because VideoView begins playing
        // once the video is prepared.
        videoView.start();
    }
}
