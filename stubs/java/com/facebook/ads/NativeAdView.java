// Stand-in for Facebook Audience Network's NativeAdView: renders a native ad as a plain empty view
// (the stand-in SDK never loads one to render).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public static View render(Context context, NativeAd nativeAd) {
        return new NativeAdLayout(context);
    }
}
