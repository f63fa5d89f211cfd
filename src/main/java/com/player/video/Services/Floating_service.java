/*
 * Shows videos from a file list in a draggable floating overlay window and plays them with
 * ExoPlayer, moving through the list on request or when a video ends. Each start command first
 * removes any earlier popup and player, then startPlayer inflates the popup, adds it through the
 * WindowManager, builds the player and wires the touch, button and playback listeners. All those
 * listeners share currentPosition, the index into the list that the intent supplied. Each change
 * of index builds a new media source for that entry and prepares the same player with it. Closing
 * or switching to full screen stops the service, and onDestroy removes the window and releases the
 * player.
 */
package com.player.video.Services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.Activity_galleryview;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs only as a started service, since onBind returns null.
 */
public class Floating_service extends Service {

    public WindowManager windowManager;
    public PlayerView playerView;
    /**
     * Non-null once a popup has been added; onStartCommand and onDestroy use it to decide whether
     * a window and player must be removed.
     */
    public View popupView;
    SimpleExoPlayer player;
    /**
     * currentPosition is the list index shared by the prev, next and end-of-video handlers;
     * screenType holds the window type chosen for this API level.
     */
    private int screenType, currentPosition;

    /**
     * Builds and shows a new popup with its own player for one start command and ties every
     * control to the shared index.
     */
    @SuppressLint("WrongConstant")
    private void startPlayer(Intent intent) {

        popupView = LayoutInflater.from(this).inflate(R.layout.custom_popup_window, null);

        // From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY; older levels use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            screenType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            screenType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input and touches outside the popup still reach whatever lies
        // beneath it.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, screenType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With CENTER gravity, x and y are offsets from the screen centre, so the popup opens 100
        // pixels below the middle.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 100;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(popupView, layoutParams);


        // A touch on the player view both toggles its controls and drags the whole window.
        popupView.findViewById(R.id.player_view).setOnTouchListener(new View.OnTouchListener() {
            // Finger and window positions are captured at ACTION_DOWN, and each move is measured
            // from them rather than from the previous move event.
            private float startRawX;
            private float startRawY;
            private int startParamX;
            private int startParamY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {


                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // playerView is assigned later in this method; touches arrive on the main
                        // thread only after the method has returned.
                        if (playerView.isActivated()) {
                            playerView.hideController();
                        } else {
                            playerView.showController();
                        }


                        startParamX = layoutParams.x;
                        startParamY = layoutParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        // Returning true claims the gesture, which is what routes the following
                        // MOVE events here.
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        // drag the popup window with the finger
                        layoutParams.x = startParamX + (int) (event.getRawX() - startRawX);
                        // Example: the window starts at (0, 100) and the finger goes from raw
                        // (200, 300) to (250, 280), so the window moves to (50, 80).
                        layoutParams.y = startParamY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(popupView, layoutParams);
                        return true;
                }
                // Other actions, such as UP, are not consumed.
                return false;
            }
        });


        // "list" must be a non-null ArrayList<File> and "position" a valid index into it, or the
        // get below throws. The "current" extra is not read.
        currentPosition = intent.getIntExtra("position", 0);
        Log.e("Selected_Po : ", "" + currentPosition);
        final ArrayList<File> video_list = (ArrayList<File>) intent.getSerializableExtra("list");
        playerView = popupView.findViewById(R.id.player_view);


        // One player serves the whole popup; the list handlers below only swap its media source.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(trackSelectionFactory)).build();
        // The user agent is built from the app name. A bare absolute path has no URI scheme, and
        // the default data source reads such a URI as a local file.
        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name)
        )));
        sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

        // The first video played is the list entry at the index from the intent.
        MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(video_list.get(currentPosition).getAbsolutePath()));


        playerView.setPlayer(player);
        // prepare hands the source to the player, setPlayWhenReady starts playback once it is
        // buffered, and seekTo(0) starts from the beginning.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.seekTo(0);


        ImageButton close, fullscreen, next, prev;
        close = popupView.findViewById(R.id.close);
        fullscreen = popupView.findViewById(R.id.full);
        next = popupView.findViewById(R.id.next);
        prev = popupView.findViewById(R.id.prev);
        // Playback stops before the service ends, and onDestroy then takes the window down.
        close.setOnClickListener(
                v -> {
                    player.stop();
                    closeService(v);
                }
        );
        // The full-screen activity gets the list and the current index, so it can show the same
        // video.
        fullscreen.setOnClickListener(
                v -> {
                    player.stop();
                    openFullScreen(video_list, v);
                }
        );
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At the first entry the index stays put and only a toast is shown.
                if (currentPosition == 0) {
                    Toast.makeText(getBaseContext(), "No Previous Video Found !!", Toast.LENGTH_SHORT).show();
                } else {
                    currentPosition = currentPosition - 1;
                    Log.e("VIDEO_LIST : ", "New_Po :" + currentPosition + " video_list : " + video_list.size());
                    player.stop();

                    // A new source is built for the new index and the same player is prepared with
                    // it.
                    ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name)
                    )));
                    sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                    MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(video_list.get(currentPosition).getAbsolutePath()));
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                }
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 5 videos the last index is 4, so at index 4 Next only shows a
                // toast.
                if (currentPosition == video_list.size() - 1) {
                    Toast.makeText(getBaseContext(), "No Next Video Found !!", Toast.LENGTH_SHORT).show();
                } else {

                    currentPosition = currentPosition + 1;
                    Log.e("VIDEO_LIST : ", "New_Po :" + currentPosition + " video_list : " + video_list.size());
                    player.stop();
                    ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name)
                    )));
                    sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
                    MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(video_list.get(currentPosition).getAbsolutePath()));
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                }
            }
        });


        // When a video ends, the index moves to the next entry in the same way the Next button
        // does.
        player.addListener(
                new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


                        switch (playbackState) {

                            // playback of the current video has ended
                            case Player.STATE_ENDED:
                                // At the last video the player stays in the ended state and the
                                // index is unchanged.
                                if (currentPosition == video_list.size() - 1) {
                                    Toast.makeText(getApplicationContext(), "No Next Video Found !!", Toast.LENGTH_SHORT).show();
                                } else {
                                    currentPosition = currentPosition + 1;
                                    Log.e("VIDEO_LIST : ", "New_Po :" + currentPosition + " video_list : " + video_list.size());
                                    player.stop();

                                    ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name)
                                    )));
                                    sourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                                    MediaSource videoSource = sourceFactory.createMediaSource(Uri.parse(video_list.get(currentPosition).getAbsolutePath()));
                                    player.prepare(videoSource);
                                    player.setPlayWhenReady(true);
                                }
                                break;

                        }

                    }
                }
        );
    }

    /**
     * stopSelf leads to onDestroy, which removes the popup and releases the player.
     */
    public void closeService(View view) {
        stopSelf();
    }

    /**
     * Opens the gallery view for the current video, then stops this service.
     */
    @SuppressLint("WrongConstant")
    public void openFullScreen(ArrayList<File> video_list, View view) {

        Intent intent=new Intent(this, Activity_galleryview.class);
        // The path string and the index name the same entry, so the list and position passed on
        // match what the popup was playing.
        intent.putExtra("video",String.valueOf(video_list.get(currentPosition)));
        intent.putExtra("fileList", video_list);
        intent.putExtra("Po", currentPosition);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK also
        // removes the activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);

        stopSelf();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a destroy that comes before any start command has built a popup.
        if (popupView != null) {

            windowManager.removeView(popupView);
            player.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command runs startPlayer, which inflates and adds a new popup, so the popup
        // and player of an earlier start go first.
        if (popupView != null) {
            windowManager.removeView(popupView);
            player.release();
        }
        startPlayer(intent);
        // Not restarted after its process dies: a restart would come without the list to play.
        return START_NOT_STICKY;

    }
}
