/*
 * A RecyclerView adapter with one thumbnail row per video file. Tapping a row picks an ad path
 * from the stored ad status and then opens Activity_galleryview with the tapped file, the whole
 * list and its position. Status 0 goes through InterstitialAdManager and status 1 through
 * FbInterstitialManager, and the gallery opens from their close callbacks. Status 3 opens the
 * gallery directly and advances the shared interstitial counter. Row positions map straight to
 * videoFiles, so "Po" is the row position.
 */
package com.player.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * The constructor replaces this list with the caller's, which is also passed to the gallery.
     */
    ArrayList<File> videoFiles = new ArrayList<>();
    Context context;
    /**
     * Assigned in onCreateViewHolder, and taps read it, so it exists once any holder has been
     * made.
     */
    AdPrefs ads;

    public VideoAdapter(Context context, ArrayList<File> videoFiles) {
        this.videoFiles = videoFiles;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load("file://" + videoFiles.get(position)).into(holder.thumbnail);
        holder.selectLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // White at zero alpha keeps the selection layer invisible while it still receives taps.
        holder.selectLayout.setAlpha(0f);
        // A new listener captures this bind's position and replaces the listener from any earlier
        // bind.
        holder.selectLayout.setOnClickListener(new VideoClickListener(this, position));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // Each new holder recreates AdPrefs over the same stored files.
        ads = new AdPrefs(context);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is therefore reused
        // only at its own position, and onCreateViewHolder runs for each position.
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
         RelativeLayout selectLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            selectLayout = itemView.findViewById(R.id.rl_select);

        }
    }

    static class VideoClickListener implements View.OnClickListener {
        final VideoAdapter adapter;
        final int position;

        VideoClickListener(VideoAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Statuses other than 0, 1 and 3 open nothing.
            if (adapter.ads.getAdStatus() == 0) {
                InterstitialAdManager.getInstance().showAd(new GalleryLauncher(this));
            } else if (adapter.ads.getAdStatus() == 1) {
                FbInterstitialManager.getInstance().showAd(new FbGalleryLauncher(this));
            } else if (adapter.ads.getAdStatus() == 3) {
                // Both parity branches start the gallery with the same extras, and only the even
                // one logs.
                if (adapter.ads.getInterstitialCount() % 2 == 0) {
                    Intent intent = new Intent(adapter.context, Activity_galleryview.class);
                    intent.putExtra("video", String.valueOf(adapter.videoFiles.get(position)));
                    intent.putExtra("fileList", adapter.videoFiles);
                    intent.putExtra("Po", position);
                    adapter.context.startActivity(intent);
                    Log.e("StartAppSDK","Call");
                } else {
                    Intent in = new Intent(adapter.context, Activity_galleryview.class);
                    in.putExtra("video", String.valueOf(adapter.videoFiles.get(position)));
                    in.putExtra("fileList", adapter.videoFiles);
                    in.putExtra("Po", position);
                    adapter.context.startActivity(in);

                }
                // Shares the "Count" counter with FbInterstitialManager. For example, one status-3
                // tap at count 0 leaves 1, so a following status-1 tap skips its ad.
                adapter.ads.incrementInterstitialCount();
                Log.e("StartAppSDK", String.valueOf(adapter.ads.getInterstitialCount()));

            }
        }

        /**
         * Opens the gallery for the tapped row when InterstitialAdManager calls onAdClosed.
         */
        static class GalleryLauncher implements InterstitialAdManager.AdClosedCallback {
            final VideoClickListener listener;

            GalleryLauncher(VideoClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAdClosed() {
                Intent in = new Intent(listener.adapter.context, Activity_galleryview.class);
                in.putExtra("video", String.valueOf(listener.adapter.videoFiles.get(listener.position)));
                in.putExtra("fileList", listener.adapter.videoFiles);
                in.putExtra("Po", listener.position);
                listener.adapter.context.startActivity(in);
            }
        }

        /**
         * FbInterstitialManager calls this after its ad is dismissed, or at once when it shows no
         * ad.
         */
        static class FbGalleryLauncher implements FbInterstitialManager.OnAdDismissedListener {
            final VideoClickListener listener;

            FbGalleryLauncher(VideoClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAdDismissed() {
                Intent in = new Intent(listener.adapter.context, Activity_galleryview.class);
                in.putExtra("video", String.valueOf(listener.adapter.videoFiles.get(listener.position)));
                in.putExtra("fileList", listener.adapter.videoFiles);
                in.putExtra("Po", listener.position);
                listener.adapter.context.startActivity(in);
            }
        }
    }
}
