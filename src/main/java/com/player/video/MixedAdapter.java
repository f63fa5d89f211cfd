/*
 * A RecyclerView adapter over a mixed list in which entries equal to the string "ad" become native
 * ad rows and every other entry becomes a video thumbnail row. items drives the rows, while
 * videoFiles is the list handed to the gallery screen, with the tapped entry's index found by
 * lookup. A tap reads the ad status and picks a path. Status 0 goes through InterstitialAdManager
 * and status 1 through FbInterstitialManager, and both open Activity_galleryview from their close
 * callbacks. Status 3 opens the gallery directly and advances the interstitial counter. The
 * AdPrefs instance is created in onCreateViewHolder, so binding and taps rely on a holder having
 * been created first.
 */
package com.player.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this list with the caller's. The gallery receives it, and "Po"
     * indexes into it.
     */
    ArrayList<File> videoFiles = new ArrayList<>();
    Context context;
    /**
     * Rows in display order. Entries equal to "ad" are ad rows. Any other entry is loaded by Glide
     * from its string form and looked up in videoFiles.
     */
    List<Object> items;
    AdPrefs ads;

    public MixedAdapter(Context context, ArrayList<File> videoFiles, List<Object> items) {
        this.videoFiles = videoFiles;
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public int getItemViewType(int position) {

        // equals is called on the item itself, so a null entry throws. A File never equals a
        // String, so file entries get type 0.
        if (items.get(position).equals("ad")) {
            return 1;
        }
        else{
            return 0;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 1) {
            // Native ads load only for status 0. Under any other status the ad row is bound with
            // no ad requested.
            if (ads.getAdStatus() == 0) {
                // The cast holds because onCreateViewHolder gives type 1 rows a
                // NativeAdViewHolder.
                NativeAdViewHolder holder = (NativeAdViewHolder) viewHolder;
                // A new ad request is made on every bind, including when the row is rebound after
                // scrolling.
                loadNativeAd(holder.getTemplateView());
            }
        } else  {
            RequestBuilder<Drawable> requestBuilder= Glide.with(context).load("file://" + items.get(position));
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            requestBuilder.into(holder.thumbnail);
            // A white background at zero alpha keeps the selection layer invisible while it still
            // receives taps.
            holder.selectLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.selectLayout.setAlpha(0f);
            // The index is into items, ad rows included. The gallery gets the entry's index in
            // videoFiles as "Po".
            holder.selectLayout.setOnClickListener(new MixedClickListener(this, position));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Each created holder makes a fresh AdPrefs, and all of them read the same stored files.
        ads = new AdPrefs(context);

        // Any view type other than 1 gets a video row.
        if (viewType != 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_videos, viewGroup, false);
            return new VideoViewHolder(v);
        } else  {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
            return new NativeAdViewHolder(v);
        }
    }


    public class NativeAdViewHolder extends RecyclerView.ViewHolder{
        TemplateView templateView;

        NativeAdViewHolder(View view) {
            super(view);
            templateView = view.findViewById(R.id.my_template);
        }
        public TemplateView getTemplateView() {
            return templateView;
        }
    }


    public void loadNativeAd(TemplateView templateView) {
        // Uses the AdMob native unit ID saved under glNativeKey, which is null if saveAdIds never
        // ran.
        AdLoader.Builder builder = new AdLoader.Builder(context, ads.getStoredString(AdPrefs.glNativeKey));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // The template is made visible only once an ad arrives.
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(nativeAd);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        RelativeLayout selectLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            selectLayout = itemView.findViewById(R.id.rl_select);

        }
    }
    static class MixedClickListener implements View.OnClickListener {
        final MixedAdapter adapter;
        final int position;

        MixedClickListener(MixedAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        // The tapped entry's index in videoFiles, which the gallery gets as "Po".
        int videoIndex() {
            // indexOf compares with equals, so the item must equal an entry of videoFiles. If it
            // is missing the result is -1, and if it appears twice the first index is used.
            // Example: with items [f0, "ad", f1] and videoFiles [f0, f1], tapping row 2 gives 1.
            return adapter.videoFiles.indexOf(adapter.items.get(position));
        }

        @Override
        public void onClick(View view) {
            // The status is read again in each branch. Statuses other than 0, 1 and 3 open
            // nothing.
            if (adapter.ads.getAdStatus() == 0) {
                InterstitialAdManager.getInstance().showAd(new MixedGalleryLauncher(this));
            } else if (adapter.ads.getAdStatus() == 1) {
                FbInterstitialManager.getInstance().showAd(new MixedFbGalleryLauncher(this));

            } else if (adapter.ads.getAdStatus() == 3) {
                Log.e("video_list",String.valueOf(adapter.videoFiles.size()));
                // Both parity branches start the gallery with the same extras, and only the even
                // one logs.
                if (adapter.ads.getInterstitialCount() % 2 == 0) {
                    Intent intent = new Intent(adapter.context, Activity_galleryview.class);
                    intent.putExtra("video", String.valueOf(adapter.items.get(position)));
                    intent.putExtra("fileList", adapter.videoFiles);
                    intent.putExtra("Po", videoIndex());
                    adapter.context.startActivity(intent);
                    Log.e("StartAppSDK","Call");
                } else {
                    Intent in = new Intent(adapter.context, Activity_galleryview.class);
                    in.putExtra("video", String.valueOf(adapter.items.get(position)));
                    in.putExtra("fileList", adapter.videoFiles);
                    in.putExtra("Po", videoIndex());
                    adapter.context.startActivity(in);

                }
                // This is the same "Count" counter that FbInterstitialManager checks for parity,
                // so status-3 taps shift which later status-1 tap shows an ad.
                adapter.ads.incrementInterstitialCount();
                Log.e("StartAppSDK", String.valueOf(adapter.ads.getInterstitialCount()));

            }
        }

        /**
         * Opens the gallery for the tapped row when InterstitialAdManager calls onAdClosed.
         */
        static class MixedGalleryLauncher implements InterstitialAdManager.AdClosedCallback {
            final MixedClickListener listener;

            MixedGalleryLauncher(MixedClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAdClosed() {
                Intent in = new Intent(listener.adapter.context, Activity_galleryview.class);
                // items and position are read when the callback fires, not when the row was
                // tapped.
                in.putExtra("video", String.valueOf(listener.adapter.items.get(listener.position)));
                in.putExtra("fileList", listener.adapter.videoFiles);
                in.putExtra("Po", listener.videoIndex());
                listener.adapter.context.startActivity(in);
            }
        }

        /**
         * FbInterstitialManager calls this after the ad is dismissed, or at once when it shows no
         * ad.
         */
        static class MixedFbGalleryLauncher implements FbInterstitialManager.OnAdDismissedListener {
            final MixedClickListener listener;

            MixedFbGalleryLauncher(MixedClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAdDismissed() {
                Intent in = new Intent(listener.adapter.context, Activity_galleryview.class);
                in.putExtra("video", String.valueOf(listener.adapter.items.get(listener.position)));
                in.putExtra("fileList", listener.adapter.videoFiles);
                in.putExtra("Po", listener.videoIndex());
                listener.adapter.context.startActivity(in);
            }
        }

    }

}
