package com.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The view the layouts place as my_template to show a Google native ad. It starts hidden; the
 * callers make it visible when an ad arrives and hand the ad over.
 */
public class TemplateView extends FrameLayout {

    private UnifiedNativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
