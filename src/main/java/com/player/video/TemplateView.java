/*
 * Turns a loaded Google native ad into an ad view that shows only its headline, and puts that view
 * in this frame in place of any earlier content.
 */
package com.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The view the layouts place as my_template to show a Google native ad. It starts hidden; the
 * callers make it visible when an ad arrives and hand the ad over, which it shows as its headline
 * in a UnifiedNativeAdView.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // A fresh ad view and headline are built on every call, so no view is shared between two
        // ads.
        UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        // The headline is registered before the ad is attached, so the ad view knows its asset
        // views when it binds the ad.
        adView.setNativeAd(nativeAd);
        // A recycled row is given a new ad: it replaces the old one.
        removeAllViews();
        addView(adView);
    }
}
