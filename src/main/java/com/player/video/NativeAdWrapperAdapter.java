/*
 * Wraps another RecyclerView adapter and inserts a Facebook native ad row after every
 * adItemInterval items. Each list position is first tested with isAdPosition. Ad rows get view
 * type 900 and their own holder, and every other position is shifted by toAdjustedPosition before
 * it reaches the wrapped adapter. Instances come only from Builder, which fills a private AdConfig
 * with defaults, and the constructor then checks and patches an optional GridLayoutManager.
 * bindNativeAd creates a NativeAd per bind, destroys the holder's previous one and renders the
 * loaded ad into the holder's container at a height of 250dp.
 */
package com.player.video;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.newxvideoplayer.xvideoplayertwo.R;

import recyclerview.adapter.wrapper.RecyclerViewAdapterWrapper;

public class NativeAdWrapperAdapter extends RecyclerViewAdapterWrapper {

    /**
     * Read on every position mapping and every bind.
     */
    private final AdConfig config;
    private final String logTag = NativeAdWrapperAdapter.class.getSimpleName();

    // Checks that the ad interval is a multiple of the grid's column count.
    private void checkGridAlignment() {
        // Runs only when a GridLayoutManager is set. Example: with 3 columns, an interval of 6
        // passes and an interval of 4 throws during construction.
        if (config.gridManager != null) {
            int columns = config.gridManager.getSpanCount();
            if (config.adItemInterval % columns != 0) {
                throw new IllegalArgumentException(String.format(
                        "The adItemInterval (%d) is not divisible by number of columns in " +
                                "GridLayoutManager (%d)", config.adItemInterval, columns));
            }
        }
    }

    // Maps a list position to the wrapped adapter's position, skipping ad slots.
    private int toAdjustedPosition(int pos) {
        // Subtracts the ad rows at or before pos. Example at interval 3: position 5 gives 5 - 6/4
        // = 4, and position 2 gives 2 - 3/4 = 2. Callers pass only non-ad positions.
        return pos - (pos + 1) / (config.adItemInterval + 1);
    }

    // Returns true if the given position is where an ad should be placed.
    private boolean isAdPosition(int pos) {
        // Example at interval 3: (pos + 1) % 4 == 0 at positions 3, 7 and 11, so every fourth row
        // is an ad.
        return (pos + 1) % (config.adItemInterval + 1) == 0;
    }

    // Modifies the original span size lookup to work with the new adapter.
    private void attachSpanSizeLookup() {
        // gridManager is null unless set on the config, and in that case the lookup is left alone.
        if (config.gridManager == null) return;

        // The previous lookup is captured before the new one is set, so the new one can delegate
        // to it.
        final GridLayoutManager.SpanSizeLookup originalLookup = config.gridManager.getSpanSizeLookup();
        config.gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows take the original lookup's size for their raw position, and every other
                // row takes one span.
                if (isAdPosition(position)) {
                    return originalLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    // Attaches the Facebook AdView to given ViewHolder.
    public void bindNativeAd(RecyclerView.ViewHolder holder) {

        final AdViewHolder viewHolder = (AdViewHolder) holder;
        // Early return if ad preference is set to not always.
        if (!config.showAlways && viewHolder.adLoaded){
            return;
        }
        // Built with the holder's own view context, while rendering later uses config.context.
        final NativeAd nativeAd = new NativeAd(viewHolder.getAdContext(), config.adUnitId);
        // The holder's previous ad is destroyed as this one replaces it.
        if (viewHolder.nativeAd != null) viewHolder.nativeAd.destroy();
        viewHolder.nativeAd = nativeAd;
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one created in this bind.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Inflate Native Ad into Container
                viewHolder.adContainer.setVisibility(View.VISIBLE);
                View adView = NativeAdView.render(config.context, nativeAd);
                // Clears earlier content so the container holds only this ad.
                viewHolder.adContainer.removeAllViews();

                // Converts 250dp to pixels. For example, at a display density of 2.0 this is 500
                // px.
                int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, config.context.getResources().getDisplayMetrics());
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels);

                viewHolder.adContainer.addView(adView, layoutParams);

                // Cache load state of ad view.
                viewHolder.adLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(logTag, "Native ad impression logged!");
            }
        };

        // Load the native ad.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build()
        );
    }

    // Inflates the ad item layout and places the native ad layout into its container.
    public RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // layoutId and containerId come from the config and default to
        // item_facebook_native_ad_outline and ad_container.
        View view = inflater.inflate(config.layoutId, parent, false);
        ViewGroup container = view.findViewById(config.containerId);
        LinearLayout nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, parent, false);
        container.addView(nativeAdLayout);

        // The holder looks up its ad container by R.id.ad_unit inside this view.
        return new AdViewHolder(view);
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // itemCount is the wrapped adapter's count. Example: 10 items at interval 3 gives 10 + 3 =
        // 13 rows, with ads at 3, 7 and 11. An interval of 0 throws here.
        return itemCount + itemCount / config.adItemInterval;
    }

    @Override
    public int getItemViewType(int position) {
        // 900 marks ad rows, so the wrapped adapter must not use 900 as a view type of its own, or
        // those rows would be bound as ads.
        return isAdPosition(position) ? 900 : super.getItemViewType(toAdjustedPosition(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 900) {
            bindNativeAd(holder);
        } else {
            // Non-ad rows are bound by the wrapped adapter at their shifted position.
            super.onBindViewHolder(holder, toAdjustedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 900) {
            return createAdViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    private NativeAdWrapperAdapter(AdConfig config){
        super(config.adapter);
        this.config = config;

        // Validation runs first, so an invalid interval throws before the span lookup is replaced.
        checkGridAlignment();
        attachSpanSizeLookup();
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        /**
         * Set to true only after an ad has been rendered. bindNativeAd reads it when showAlways is
         * false.
         */
        boolean adLoaded;
        /**
         * Kept so that the next bind on this holder can destroy it.
         */
        NativeAd nativeAd;

        AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.ad_unit);
            adLoaded = false;
        }

        public Context getAdContext() {
            return adContainer.getContext();
        }

    }

    /**
     * Filled only by Builder.newBuilder. gridManager stays null unless it is set.
     */
    private static class AdConfig {
        String adUnitId;
        Context context;
        RecyclerView.Adapter adapter;
        GridLayoutManager gridManager;
        int adItemInterval;
        int layoutId;
        int containerId;
        boolean showAlways;
    }

    public static class Builder {

        private final AdConfig config;

        private Builder(AdConfig config) {
            this.config = config;
        }

        /**
         * adItemInterval must be above 0, because getItemCount divides by it. The position mapping
         * works in blocks of interval + 1.
         */
        public static Builder newBuilder(Context context, String unitId, RecyclerView.Adapter adapter, int adItemInterval) {
            AdConfig config = new AdConfig();
            config.adUnitId = unitId;
            config.context = context;
            config.adapter = adapter;
            config.adItemInterval = adItemInterval;

            // Set some default values upon initialization.
            config.layoutId =  R.layout.item_facebook_native_ad_outline;
            config.containerId = R.id.ad_container;
            // With showAlways true, every bind of an ad row requests a new ad.
            config.showAlways = true;
            return new Builder(config);
        }

        public NativeAdWrapperAdapter build() {
            return new NativeAdWrapperAdapter(config);
        }

    }

}
