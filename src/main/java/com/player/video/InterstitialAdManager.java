/*
 * Keeps one process-wide AdMob interstitial whose unit id is read from AdPrefs. init must run
 * before showAd, because showAd reads adCounter; init also starts the first load. After every
 * close or failed load the listener requests another ad, so one is always being prepared. showAd
 * shows an ad only when the stored interstitial count is even; otherwise, or when no ad is ready,
 * it runs the callback immediately.
 */
package com.player.video;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private AdClosedCallback adClosedCallback;
    AdPrefs adCounter;


    public interface AdClosedCallback {
        void onAdClosed();
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void init(Context context) {
        adCounter=new AdPrefs(context);
        // The application context is used so the ad object does not hold on to the Activity that
        // called init.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adCounter.getStoredString(AdPrefs.interstitialKey));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("interstitialAd", "is onAdClosed");

                // The callback is cleared after it runs, so a later close with no pending show
                // triggers nothing.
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
                // Every failure requests a new ad at once, with no delay between attempts.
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
            // Skips the request while one is in flight or an ad is already waiting, so repeated
            // calls never stack up loads.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
                Log.e("interstitialAd", "is loding");
            }
        }
    }

    public void showAd(AdClosedCallback callback) {
        // The parity of the count decides. With count 2 and a loaded ad, the ad is shown and the
        // count becomes 3. The next call at 3 skips the ad, runs the callback and makes the count
        // 4.
        if(adCounter.getInterstitialCount()%2==0) {
            Log.e("ADSCOUNT", String.valueOf(adCounter.getInterstitialCount()));
            if (isAdLoaded()) {
                adClosedCallback = callback;
                interstitialAd.show();
                adCounter.incrementInterstitialCount();
            } else {
                // When the count is even but no ad is ready, the count is left unchanged, so the
                // next call tries to show an ad again.
                loadAd();
                callback.onAdClosed();

            }
        }
        else {
            loadAd();
            callback.onAdClosed();
            adCounter.incrementInterstitialCount();
            Log.e("ADSCOUNT", "===Save" + String.valueOf(adCounter.getInterstitialCount()));

        }
    }
}
