/*
 * Keeps a second process-wide AdMob interstitial, using the same AdPrefs unit id key as
 * InterstitialAdManager but its own singleton and ad object. init must come before showAd and
 * starts the first load. The listener reloads after every close or failure. showAd ignores the
 * parity of the count: it shows whenever an ad is loaded and still increments the stored
 * interstitial count, and otherwise it runs the callback at once.
 */
package com.player.video;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SimpleInterstitialAdManager {

    private static SimpleInterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private SimpleAdClosedCallback adClosedCallback;
    AdPrefs adCounter;


    public interface SimpleAdClosedCallback {
        void onAdClosed();
    }

    public static SimpleInterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new SimpleInterstitialAdManager();
        }
        return instance;
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void init(Context context) {
        adCounter=new AdPrefs(context);
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adCounter.getStoredString(AdPrefs.interstitialKey));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("interstitialAd", "is onAdClosed");

                // Clearing the callback after it runs keeps a later close from repeating the
                // navigation.
                if (adClosedCallback != null) {

                    adClosedCallback.onAdClosed();
                    adClosedCallback = null;
                }
                loadAd();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("interstitialAd", "is onAdFailedToLoad");
                loadAd();
            }

            @Override
            public void onAdLoaded() {
                Log.e("interstitialAd", "is onAdLoaded");
                super.onAdLoaded();
            }
        });

        loadAd();
    }

    public void loadAd() {
        if(interstitialAd!=null) {
            // Guards against stacking requests while one is loading or an ad is already waiting.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
                Log.e("interstitialAd", "is loding");
            }
        }
    }

    public void showAd(SimpleAdClosedCallback callback) {

            Log.e("ADSCOUNT", String.valueOf(adCounter.getInterstitialCount()));
            // Showing does not depend on the count here, so every call with a loaded ad shows it
            // and adds one to the count.
            if (isAdLoaded()) {
                adClosedCallback = callback;
                interstitialAd.show();
                adCounter.incrementInterstitialCount();
            } else {
                // With no ad ready, the callback runs immediately and the count is left unchanged.
                loadAd();
                callback.onAdClosed();

            }

    }
}
