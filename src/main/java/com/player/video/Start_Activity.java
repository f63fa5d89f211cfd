/*
 * Shows the start screen with a native ad and a banner from the network picked by the status saved
 * in AdPrefs, then moves to Start_Activity2 when the start button is tapped. Status 0 uses AdMob
 * views and the AdMob interstitial manager, and status 1 uses the Facebook Audience Network
 * equivalents. For those two statuses the next screen opens only from the interstitial manager's
 * close callback. Status 3 opens the next screen directly and advances a stored counter on each
 * tap. The banner and Facebook native ad objects are kept in fields so onDestroy can release them.
 */
package com.player.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.newxvideoplayer.xvideoplayertwo.R;

public class Start_Activity extends AppCompatActivity {

    ImageView startButton;
    private final String logTag = MainActivity.class.getSimpleName();
    /**
     * These views are found in onCreate before any ad is requested, because the ad callbacks and
     * banner loaders write to them.
     */
    NativeAdLayout nativeAdContainer;
    TemplateView nativeTemplate;
    AdPrefs prefs;
    RelativeLayout nativeRelative, bannerContainer;
    /**
     * Set only by loadFacebookNative, so it stays null for any other status, and the null check in
     * onDestroy relies on that.
     */
    private NativeAd nativeAd;
    private com.google.android.gms.ads.doubleclick.PublisherAdView adMobBanner;
    private AdView facebookBanner;

    /**
     * Creates the Facebook native ad with the stored id and loads it. The native area is made
     * visible only in onAdLoaded, so after an error it keeps whatever visibility the layout gave
     * it.
     */
    private void loadFacebookNative() {
        nativeAd = new NativeAd(this, prefs.getStoredString(AdPrefs.nativeAdKey));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeRelative.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                Log.d(logTag, "Native ad is loaded and ready to be displayed!");
                View adView = NativeAdView.render(Start_Activity.this, nativeAd);

                // Converts 250 dp to pixels for the current screen. For example, 250 × density 2.0
                // = 500 px; the int cast drops any fraction, so 250 × 2.625 = 656.25 becomes 656.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());

                // Add the ad view to your activity layout
                nativeAdContainer.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Builds a standard-size banner with the stored AdMob unit id and requests it before adding it
     * to the container. The field keeps the view so onDestroy can destroy it.
     */
    public void loadAdMobBanner(){
        com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(this);
        adMobBanner = adView;
        adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(prefs.getStoredString(AdPrefs.bannerKey));

        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

        bannerContainer.addView(adView);
    }

    /**
     * Requests one unified native ad with the stored key. On success the native area and the
     * template are shown and the template renders the ad. The failure listener does nothing, so on
     * failure this code never makes the template visible.
     */
    public void loadAdMobNative(){

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, prefs.getStoredString(AdPrefs.glNativeKey));

        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {

                nativeRelative.setVisibility(View.VISIBLE);
                nativeTemplate.setVisibility(View.VISIBLE);
                nativeTemplate.setNativeAd(nativeAd);
            }
        });

        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

        });

        com.google.android.gms.ads.AdLoader adLoader = builder.build();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

    }

    /**
     * Adds a 50 dp high Facebook banner with the stored id to the container, then starts its load;
     * the field keeps it for onDestroy.
     */
    public void loadFacebookBanner(){
        AdView adView = new AdView(this, prefs.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        facebookBanner = adView;

        bannerContainer.addView(adView);
        adView.loadAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        nativeTemplate = findViewById(R.id.my_template);
        nativeRelative = findViewById(R.id.relative_native);
        bannerContainer = findViewById(R.id.banner_container);

        // Created after the views are found; each status check below reads the stored value again
        // through getAdStatus.
        prefs = new AdPrefs(this);

        // Only statuses 0 and 1 load a native ad and a banner; other values leave both areas as
        // the layout defines them.
        if(prefs.getAdStatus() == 0){
            loadAdMobNative();
            loadAdMobBanner();
        }
        else if(prefs.getAdStatus() == 1){
            loadFacebookNative();
            loadFacebookBanner();
        }

        startButton = findViewById(R.id.start1);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getAdStatus() == 0) {
                    // Navigation waits for the manager to call back, and this activity finishes
                    // only from that callback.
                    InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(Start_Activity.this, Start_Activity2.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                else if(prefs.getAdStatus() == 1){
                    FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                        @Override
                        public void onAdDismissed() {
                            Intent intent = new Intent(Start_Activity.this, Start_Activity2.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                else if(prefs.getAdStatus() == 3){

                    // Both parities open Start_Activity2 and finish this screen; an even count
                    // also writes a log line. The count is raised after navigating, so a stored 4
                    // takes the even branch and is then stored as 5.
                    if(prefs.getInterstitialCount() % 2 == 0){
                        Intent intent = new Intent(Start_Activity.this, Start_Activity2.class);
                        startActivity(intent);
                        finish();
                        Log.e("StartAppSDK", "Call");
                    }
                    else {
                        Intent intent = new Intent(Start_Activity.this, Start_Activity2.class);
                        startActivity(intent);
                        finish();
                    }

                    prefs.incrementInterstitialCount();

                    Log.e("StartAppSDK", String.valueOf(prefs.getInterstitialCount()));

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // the banners and the native ad are released with the screen
        if (adMobBanner != null) adMobBanner.destroy();
        // Each field is null unless its loader ran for the saved status, hence the null checks
        // before destroy().
        if (facebookBanner != null) facebookBanner.destroy();
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }
}
