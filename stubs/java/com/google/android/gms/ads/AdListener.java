// Stand-in for Google Mobile Ads' AdListener. The stand-in SDK never answers a load, so none of
// these is ever called by it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
