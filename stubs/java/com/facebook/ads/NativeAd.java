// Stand-in for Facebook Audience Network's NativeAd. The stand-in SDK never loads one.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }
}
