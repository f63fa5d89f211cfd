/*
 * Full-screen player that plays one file from a list passed in the intent with ExoPlayer and steps
 * through that list. onCreate reads the path and the list, picks the entry whose name matches the
 * path's last segment, and prepares a progressive media source for it. The previous and next
 * buttons and the end-of-playback listener move currentPosition and build a new source the same
 * way. Touches on the player view feed a GestureDetector whose listener turns vertical drags into
 * brightness or volume changes unless the lock toggle is on. The float button checks the overlay
 * permission, hands position and list to a service and leaves through onBackPressed, which always
 * opens the list screen with the same file list.
 */
package com.player.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cj.videoprogressview.LightProgressView;
import com.cj.videoprogressview.VolumeProgressView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.Services.Floating_service;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields are shared between the listeners set up in onCreate, the gesture listener and the
 * lifecycle methods; currentPosition is the index in videoFiles of the file loaded into player.
 */
public class Activity_galleryview extends AppCompatActivity {

    AudioManager audioManager;
    /**
     * Baselines captured at each touch-down; a swipe's offset is added to these rather than to the
     * current level, so the level follows the total drag distance of the gesture.
     */
    protected float initialBrightness;
    protected int initialVolume;
    GestureDetector gestureDetector;
    ImageButton rotationButton;
    ImageButton prevButton;
    ImageButton nextButton;
    ArrayList<File> videoFiles;
    /**
     * Stays 0 when no list entry matches the opened file's name.
     */
    int currentPosition = 0;
    SimpleExoPlayer player ;
    ImageButton backButton;
    TextView videoNameText;
    String videoPath;
    ImageButton lockButton;
    LinearLayout bottomControl;
    LightProgressView brightnessProgress;
    VolumeProgressView volumeProgress;
    ImageButton floatingButton;
    public PlayerView playerView;

    /**
     * When true, touches never reach the gesture detector, and the float, rotation and bottom
     * controls are hidden.
     */
    Boolean locked = false;

    // Vertical swipes on the left half change brightness, on the right half volume.
    protected class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * The mode is decided once per gesture: onDown sets mFirstScroll and clears both flags,
         * and the first scroll picks at most one of them, so a drag that starts horizontally
         * changes nothing until the next touch-down.
         */
        private boolean mChangeBrightness;
        private boolean mChangeVolume;
        private boolean mFirstScroll;
        /**
         * Created with the thread's looper when the listener is built in initViews during
         * onCreate, so the hide runnable runs on the main thread where views can be changed.
         */
        private final Handler hideHandler = new Handler();

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A scroll with either end missing is ignored and reported as not handled.
            if (e1 == null || e2 == null) {
                Log.e("SWIPE_UP : ", "null :");
                return false;
            }
            Log.e("SWIPE_UP : ", "Not null :");
            // Positive when the finger has moved up since touch-down, because screen y grows
            // downward; it is measured from the gesture's start, not from the previous event.
            float deltaY = e1.getY() - e2.getY();
            if (this.mFirstScroll) {
                // Only a mostly vertical first step picks a mode; with a reported screen width of
                // 1080, a finger at x above 540 selects volume and anything else brightness.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    if (e2.getX() > ((float) (ScreenUtils.getScreenWidth(Activity_galleryview.this, true) / 2))) {
                        this.mChangeVolume = true;
                    } else {
                        this.mChangeBrightness = true;
                    }
                }
                this.mFirstScroll = false;
            }
            Log.e("SWIPE_UP : ", "mChangeBrightness :" + this.mChangeBrightness + " - mChangeVolume" + this.mChangeVolume);
            if (this.mChangeBrightness) {
                Activity_galleryview.this.adjustBrightness(deltaY);
            } else if (this.mChangeVolume) {
                Activity_galleryview.this.adjustVolume(deltaY);
            }
            // Each scroll event replaces the pending hide with one a second later, so a bar goes
            // away once a second passes without movement.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(new Runnable() {
                public void run() {

                    if(brightnessProgress.getVisibility()==View.VISIBLE){
                        brightnessProgress.setVisibility(View.GONE);
                    }
                    if(volumeProgress.getVisibility()==View.VISIBLE){
                        volumeProgress.setVisibility(View.GONE);
                    }

                    Log.d("Handler", "Running Handler");

                }
            }, 1000);

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Snapshots the current music volume and window brightness so every scroll in this
            // gesture is applied relative to the level at touch-down.
            Activity_galleryview.this.initialVolume = Activity_galleryview.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Activity_galleryview.this.initialBrightness = Activity_galleryview.this.getWindow().getAttributes().screenBrightness;
            this.mFirstScroll = true;
            this.mChangeBrightness = false;
            this.mChangeVolume = false;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }
    }

    /**
     * Must run after setContentView, since it looks up both progress views, and before any touch
     * reaches the player view, because the detector and audioManager used by the gesture listener
     * are created here.
     */
    private void initViews() {
        this.brightnessProgress = findViewById(R.id.lpv);
        this.volumeProgress = findViewById(R.id.vpv);
        this.initialBrightness = ScreenUtils.scanForActivity(this).getWindow().getAttributes().screenBrightness;
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.gestureDetector = new GestureDetector(this, new SwipeGestureListener());
        this.initialVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.initialBrightness = getWindow().getAttributes().screenBrightness;

    }


    protected void adjustBrightness(float deltaY) {
        this.brightnessProgress.setVisibility(View.VISIBLE);
        this.volumeProgress.setVisibility(View.GONE);
        Window window = ScreenUtils.scanForActivity(this).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        float screenHeight = (float) ScreenUtils.getScreenHeight(getApplicationContext(), false);
        // Treating the window's no-override value as 0.5 makes the first swipe start from mid-level.
        if (initialBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            initialBrightness = 0.5f;
        }
        // A drag over half the screen height moves brightness by the full 0..1 range; for example
        // a height of 2000 and deltaY 500 from the 0.5 baseline gives 500*2/2000 + 0.5 = 1.0.
        float brightness = (((deltaY * 2.0f) / screenHeight) * 1.0f) + initialBrightness;
        // Clamped to 0..1 so a long downward drag stops at 0 instead of reaching -1, the window's
        // value for no override.
        if (brightness < 0.0f) {
            brightness = 0.0f;
        } else if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        this.brightnessProgress.setProgress(brightness);
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
    }

    protected void adjustVolume(float deltaY) {

        this.brightnessProgress.setVisibility(View.GONE);
        this.volumeProgress.setVisibility(View.VISIBLE);
        int streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Same half-screen scale as brightness but in volume steps; with a maximum of 15, height
        // 2000, deltaY 400 and a baseline of 5, this gives 15*(800/2000) + 5 = 11.
        float volume = (((float) streamMaxVolume) * ((deltaY * 2.0f) / ((float) ScreenUtils.getScreenHeight(getApplicationContext(), false)))) + ((float) this.initialVolume);
        if (volume > ((float) streamMaxVolume)) {
            volume = (float) streamMaxVolume;
        }
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        this.volumeProgress.setProgress(volume / ((float) streamMaxVolume));
        // The float is truncated toward zero, so 10.9 sets step 10; flags 0 asks for no system
        // volume panel or sound.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_galleryview);

        initViews();

        videoNameText = findViewById(R.id.txt_videoname);
        videoNameText.setSelected(true);


        floatingButton = findViewById(R.id.img_flotewindow);

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Settings.canDrawOverlays exists only from API 23, so older versions start the
                // service without asking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // The result comes back to onActivityResult under request code 2084.
                        startActivityForResult(intent, 2084);
                    } else {
                        startFloatingService();
                    }
                } else {
                    startFloatingService();
                }


            }
        });

        videoFiles = new ArrayList<>();

        videoPath = getIntent().getStringExtra("video");
        // The player below reads videoFiles.get(currentPosition), so this extra must hold a
        // non-empty list.
        videoFiles = (ArrayList<File>) getIntent().getSerializableExtra("fileList");
        Log.e("URL", "---" + videoPath);
        // Text after the last slash, e.g. "/sdcard/Movies/a.mp4" gives "a.mp4"; with no slash
        // lastIndexOf returns -1 and the whole path is kept.
        String videoTitle = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        Log.e("filename", videoTitle);

        videoNameText.setText(videoTitle);


        // Matches by file name only, ignoring case and folder; if several entries share the name
        // the last one wins.
        for (int i = 0; i < videoFiles.size(); i++) {
            String fileName = videoFiles.get(i).getName();
            if (fileName.equalsIgnoreCase(videoTitle)) {
                Log.e("NEW_POTIONS : ", i + "");
                currentPosition = i;
                Log.e("NEW_POTIONS : ", videoFiles.get(currentPosition).getAbsolutePath());
            }

        }

        bottomControl = findViewById(R.id.bottom_control);

        playerView = findViewById(R.id.player_view);
        String userAgent = Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name));
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), userAgent));
        sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
        // Parsing an absolute path yields a URI with no scheme, which the default data source
        // reads as a local file.
        MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(videoFiles.get(currentPosition).getAbsolutePath()));
        playerView.setPlayer(player);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // Playback starts from the beginning once the source is buffered, since playWhenReady is
        // already set.
        player.seekTo(0L);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Plays the next video in the list when playback ends
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The listener is called on every state change, so only the ended state advances
                // the list.
                if(playbackState == Player.STATE_ENDED)
                {
                    // On the last entry it only shows a toast and returns.
                    if (currentPosition == videoFiles.size() - 1) {

                        Toast.makeText(Activity_galleryview.this, "No Next Video Found !!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        currentPosition++;
                        Log.e("VIDEO_LIST : ", "New_Po :" + currentPosition + " video_list : " + videoFiles.size());
                        player.stop();

                        // The same source-building steps appear here, in onCreate and in both
                        // buttons; a change to how sources are built has to be made in all four
                        // places.
                        String userAgent = Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name));
                        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), userAgent));
                        sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
                        MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(videoFiles.get(currentPosition).getAbsolutePath()));
                        player.prepare(videoSource);
                        player.setPlayWhenReady(true);
                    }
                }
            }
        });

        this.backButton = findViewById(R.id.back);


        this.backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();

            }
        });

        playerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {


                // While locked, returning false leaves the touch to the view's own handling and
                // the detector sees nothing, so brightness and volume cannot change.
                if (locked) {

                    return false;

                } else {
                    gestureDetector.onTouchEvent(event);

                    // The activity's own onTouchEvent result decides whether the view treats the
                    // touch as consumed.
                    return onTouchEvent(event);
                }

            }
        });



        lockButton = findViewById(R.id.img_lock);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // INVISIBLE keeps the hidden controls' space in the layout; rotationButton is
                // assigned later in onCreate, which works because this runs only on a click after
                // onCreate has finished.
                if (locked) {

                    floatingButton.setVisibility(View.VISIBLE);
                    rotationButton.setVisibility(View.VISIBLE);
                    bottomControl.setVisibility(View.VISIBLE);
                    lockButton.setImageResource(R.drawable.lunlock);

                    locked = false;

                } else {
                    floatingButton.setVisibility(View.INVISIBLE);
                    rotationButton.setVisibility(View.INVISIBLE);
                    bottomControl.setVisibility(View.INVISIBLE);
                    lockButton.setImageResource(R.drawable.llock);
                    locked = true;
                }
            }
        });

        prevButton = findViewById(R.id.prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 only a toast is shown; otherwise the player stops and the previous
                // file is prepared and played.
                if (currentPosition == 0) {

                    Toast.makeText(Activity_galleryview.this, "No Previous Video Found !!", Toast.LENGTH_SHORT).show();
                } else {
                    currentPosition--;
                    Log.e("VIDEO_LIST : ", "New_Po :" + currentPosition + " video_list : " + videoFiles.size());
                    player.stop();

                    String userAgent = Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name));
                    ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), userAgent));
                    sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
                    MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(videoFiles.get(currentPosition).getAbsolutePath()));
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);

                }


            }
        });


        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With five files the last index is 4, so a click there only shows a toast.
                if (currentPosition == videoFiles.size() - 1) {

                    Toast.makeText(Activity_galleryview.this, "No Next Video Found !!", Toast.LENGTH_SHORT).show();

                } else {
                    currentPosition++;
                    Log.e("VIDEO_LIST : ", "New_Po :" + currentPosition + " video_list : " + videoFiles.size());
                    player.stop();

                    String userAgent = Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name));
                    ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), userAgent));
                    sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
                    MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(videoFiles.get(currentPosition).getAbsolutePath()));
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);

                }


            }
        });

        rotationButton = findViewById(R.id.img_rotation);
        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests the opposite fixed orientation of the current one; any other
                // configuration value leaves the orientation unchanged.
                switch (getResources().getConfiguration().orientation) {
                    case  Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case  Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        break;

                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        // Stopped and then released so its decoders and other resources are freed with the
        // activity.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Playback is stopped here, and onResume prepares it again.
            player.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // does nothing unless onPause stopped the player
            player.prepare();
        }


    }

    // 2084 is the request code of the overlay permission screen
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 2084 the service starts once overlays are allowed, else this screen closes.
        // Other request codes go to the superclass.
        if (requestCode != 2084) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            startFloatingService();
        } else if (Settings.canDrawOverlays(getApplicationContext())) {
            startFloatingService();
        } else {
            finish();
        }
    }


    /**
     * Passes currentPosition and the whole list to the service with 0 as the "current" extra, then
     * leaves through onBackPressed, so this activity finishes and its player stops as the service
     * starts.
     */
    private void startFloatingService() {
        Intent serviceIntent = new Intent(this, Floating_service.class);
        serviceIntent.putExtra("position", currentPosition);
        serviceIntent.putExtra("list", videoFiles);
        serviceIntent.putExtra("current", 0);
        startService(serviceIntent);
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // The list goes back under "fileList", the extra the list screen reads, and this activity
        // finishes so it is not left on the back stack.
        Intent intent = new Intent(this, All_video_show.class);

        intent.putExtra("fileList", videoFiles);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


}
