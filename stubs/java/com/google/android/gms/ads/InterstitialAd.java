// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad server here: a load request is
// taken and never answered, so no ad is ever loaded and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
