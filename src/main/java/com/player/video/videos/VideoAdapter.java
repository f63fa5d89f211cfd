/*
 * Binds VideoItem rows to a grid, inflating an ad layout for items named "ad" and a
 * thumbnail-and-name layout for the rest. For ad rows it reads the ad status from AdPrefs on every
 * bind and starts a fresh ad load for that row, taking the unit id from AdPrefs as well. Any
 * status other than 0 or 1 leaves the ad layout as it was inflated.
 */
package com.player.video.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.TemplateView;
import com.player.video.ui.X_Videos.VideosFragment;

import java.util.List;

/**
 * Grid of online videos: each row shows the thumbnail (VideosFragment.sharedThumbUrl + thumb) and
 * the name. Items named "ad" are ad rows (view type 1), filled like ImageAdapter's: a Google native
 * ad under status 0, a Facebook one under status 1. Taps are handled by the fragment.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<VideoItem> items;
    AdPrefs config;

    public VideoAdapter(Context context, List<VideoItem> items, String type) {
        this.context = context;
        this.items = items;
        // Kept for the life of the adapter; the status and the ids are read from it at bind time,
        // so a change reaches the next ad row that is bound.
        config = new AdPrefs(context);
    }

    /**
     * Swaps in the caller's list as it is and redraws every row.
     */
    public void updateList(List<VideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal is null-safe, so a null name makes a video row.
        return "ad".equals(items.get(position).getName()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.ad_unified : R.layout.adapter_online_video;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // A bare holder is enough, because views are found by id on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            if (config.getAdStatus() == 0) {
                // Each bind of an ad row sends a new request, and a recycled row's TemplateView
                // drops its old ad when the new one arrives.
                loadNativeAd((TemplateView) holder.itemView.findViewById(R.id.my_template));
            } else if (config.getAdStatus() == 1) {
                loadFacebookAd((NativeAdLayout) holder.itemView.findViewById(R.id.native_ad_container));
            }
        } else {
            VideoItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.txt_name)).setText(item.getName());
            // The shared prefix is read on each bind, so it must be set before any rows bind.
            Glide.with(context).load(VideosFragment.sharedThumbUrl + item.getThumb())
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_image));
        }
    }

    private void loadNativeAd(TemplateView templateView) {
        AdLoader adLoader = new AdLoader.Builder(context, config.getStoredString(AdPrefs.glNativeKey))
                .forUnifiedNativeAd(nativeAd -> {
                    // The view is shown only when an ad arrives; a failed load leaves it as it was
                    // inflated.
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setNativeAd(nativeAd);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookAd(NativeAdLayout adContainer) {
        NativeAd nativeAd = new NativeAd(context, config.getStoredString(AdPrefs.nativeAdKey));
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
                // NativeAdView.render builds a default view for the loaded ad.
                adContainer.addView(NativeAdView.render(context, nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}
