/*
 * Fills the screen with a plain ImageView and has Glide load the passed image path into it.
 */
package com.player.video.ui.StatusSaver;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows a status image full screen, from the path in the "image" extra.
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // Glide.with(this) ties the load to this activity's lifecycle, so the load stops when the
        // activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("image")).into(imageView);
    }
}
