/*
 * A singleton that loads a Facebook Audience Network interstitial and shows it on at most every
 * other request, using the parity of the "Count" counter in AdPrefs. initialize reads the
 * placement ID, builds the ad and starts loading it with a listener that retries one failed load
 * and reloads after each dismissal. showAd skips the ad on odd counts, and on even counts falls
 * back to an immediate listener call when no usable ad is ready. When the ad is shown, the
 * caller's listener is held until the ad is dismissed. The counter file is shared with the
 * adapters' status-3 path, which advances it as well.
 */
package com.player.video;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbInterstitialManager {

    private static FbInterstitialManager instance;
    private InterstitialAd interstitialAd;
    private OnAdDismissedListener dismissListener;
    AdPrefs adPrefs;
    String logTag = "FbInterAds";
    /**
     * Set by a load error so that a second error in a row only logs. Cleared when showAd shows an
     * ad.
     */
    private boolean loadFailed = false;

    public static FbInterstitialManager getInstance() {
        if (instance == null) {
            instance = new FbInterstitialManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // Instantiate the InterstitialAd with the stored placement ID.
        adPrefs = new AdPrefs(context);
        // Uses the application context so the ad does not keep a reference to a passed Activity.
        interstitialAd = new InterstitialAd(context.getApplicationContext(), adPrefs.getStoredString(AdPrefs.fbInterstitialKey));

        // Set the listener to receive callbacks.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        Log.e(logTag, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        if (dismissListener != null) {
                            dismissListener.onAdDismissed();
                            dismissListener = null;
                        }
                        // Starts the next load right after dismissal so an ad can be ready for the
                        // next even count.
                        reloadAd();
                        Log.e(logTag, "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        if (!loadFailed) {
                            loadFailed = true;
                            reloadAd();
                            Log.e("interstitialAd", "false one time load");
                        } else {
                            Log.e("interstitialAd", "true no more load");
                        }
                        Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.d(logTag, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.d(logTag, "Interstitial ad impression logged!");
                    }
                })
                .build());
    }

    /**
     * interstitialAd is assigned only in initialize, so initialize must run first.
     */
    public void reloadAd() {
        interstitialAd.loadAd();
    }

    /**
     * Before initialize (Splash runs it only for status 1), the caller goes on at once.
     */
    public void showAd(OnAdDismissedListener listener) {
        if (adPrefs == null) {
            listener.onAdDismissed();
            return;
        }

        // Example: at count 0 the ad is shown and 1 is stored. The next call sees 1, skips the ad
        // and stores 2. If no ad is ready on an even count, nothing is incremented, so the next
        // call tries again.
        if (adPrefs.getInterstitialCount() % 2 == 0) {
            Log.e("ADSCOUNT", String.valueOf(adPrefs.getInterstitialCount()));
            // While the ad is still loading or after its load failed, the caller goes on at once.
            if (interstitialAd == null || !interstitialAd.isAdLoaded()){
                listener.onAdDismissed();
                return;
            }
            // An ad the SDK reports as invalidated is not shown.
            if (interstitialAd.isAdInvalidated()) {
                listener.onAdDismissed();
                return;
            }
            // Showing an ad restores the single retry for later load errors.
            loadFailed = false;
            // Called from onInterstitialDismissed, which then drops it.
            dismissListener = listener;
            interstitialAd.show();

            adPrefs.incrementInterstitialCount();
        } else {
            // On an odd count the caller goes on at once without an ad. The counter still
            // advances, so the next call lands on an even count.
            listener.onAdDismissed();
            adPrefs.incrementInterstitialCount();
            Log.e("ADSCOUNT", "===Save" + String.valueOf(adPrefs.getInterstitialCount()));
        }


    }

    public interface OnAdDismissedListener {
        public void onAdDismissed();
    }

}
