/*
 * Shows the home screen that leads into MainActivity2, with native and banner ads chosen by the ad
 * status saved in AdPrefs. The play button runs the storage permission check. When write access is
 * already granted, or the device runs below API 23, openMainScreen runs at once; otherwise the
 * system prompt is shown, and onRequestPermissionsResult calls openMainScreen only after a grant.
 * openMainScreen waits for the interstitial close callback for status 0 or 1, and navigates
 * directly for status 3. The remaining buttons open a more-apps dialog, the store page, a web page
 * and a share chooser.
 */
package com.player.video;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.newxvideoplayer.xvideoplayertwo.R;

public class Start_Activity2 extends AppCompatActivity {

    ImageView playButton, moreButton, rateButton, webButton, shareButton;
    private final String logTag = MainActivity.class.getSimpleName();
    NativeAdLayout nativeAdContainer;
    TemplateView nativeTemplate;
    AdPrefs prefs;
    RelativeLayout nativeRelative, bannerContainer;
    /**
     * Set only by loadFacebookNative, so it stays null unless the saved status is 1; onDestroy
     * checks for that.
     */
    private NativeAd nativeAd;
    private com.google.android.gms.ads.doubleclick.PublisherAdView adMobBanner;
    private AdView facebookBanner;

    /**
     * Creates the Facebook native ad with the stored id and loads it. The native area becomes
     * visible only when onAdLoaded renders the ad into the container; errors and other callbacks
     * only log.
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
                View adView = NativeAdView.render(Start_Activity2.this, nativeAd);

                // 250 dp in pixels; for example, density 3.0 gives 750 px, and the cast truncates
                // any fraction.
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
     * Standard-size AdMob banner with the stored unit id. It is requested, then added to the
     * container, and kept in a field for onDestroy.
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
     * One unified native ad with the stored key. Success shows the native area and lets the
     * template render the ad; the empty failure listener leaves the template as the layout set it.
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
     * Adds a 50 dp high Facebook banner with the stored id to the container before starting its
     * load; kept in a field for onDestroy.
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

        setContentView(R.layout.activity_open);

        playButton = findViewById(R.id.start1);
        // The listeners read prefs, which is assigned later in this method. No click can be
        // handled before onCreate returns, so prefs is set by then.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runtime Permission
                checkStoragePermission();

            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap.
                MoreAppDialog dialog = new MoreAppDialog(Start_Activity2.this);
                dialog.show();
            }
        });

        rateButton = findViewById(R.id.start3);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A market: link to this app's own package. If no installed app handles it,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Start_Activity2.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        webButton = findViewById(R.id.start);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://appsite.example/2020/01/app.html");
                // Opened in whatever app handles the link; if none does, the catch shows the same
                // toast text as the rate button.
                Intent openSite = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(openSite);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Start_Activity2.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        shareButton = findViewById(R.id.start2);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building or starting the chooser is caught and ignored, so a
                // failure leaves this screen unchanged.
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The app name from resources becomes the subject, and the text carries a
                    // store link built from this package name.
                    String shareBody = getResources().getString(R.string.app_name);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "\nInstall this beautiful app to enjoy video.\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        nativeAdContainer = findViewById(R.id.native_ad_container);
        nativeTemplate = findViewById(R.id.my_template);
        nativeRelative = findViewById(R.id.relative_native);
        bannerContainer = findViewById(R.id.banner_container);

        // Created before the loaders below, which read ad unit ids from it.
        prefs = new AdPrefs(this);

        if(prefs.getAdStatus() == 0){
            loadAdMobNative();
            loadAdMobBanner();
        }
        else if(prefs.getAdStatus() == 1){
            loadFacebookNative();
            loadFacebookBanner();
        }

    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. The request code 111 must match the one tested in
     * onRequestPermissionsResult, or the result is ignored.
     */
    public void checkStoragePermission(){

        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){

                ActivityCompat.requestPermissions(Start_Activity2.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        111);

            }
            else {

                // GO to Main Screen
                openMainScreen();
            }

        }
        else {
            // GO to Main Screen
            openMainScreen();
        }
    }

    /**
     * Navigation to MainActivity2. For status 0 and 1 it happens inside the interstitial callback,
     * so this screen stays until the manager reports the ad closed; status 3 navigates at once.
     */
    public void openMainScreen(){
        if(prefs.getAdStatus() == 0) {
            InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(Start_Activity2.this, MainActivity2.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else if(prefs.getAdStatus() == 1){
            FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(Start_Activity2.this, MainActivity2.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else if(prefs.getAdStatus() == 3){

            // Both parities open MainActivity2 and finish this screen; an even count also writes a
            // log line.
            if(prefs.getInterstitialCount() % 2 == 0){
                Intent intent = new Intent(Start_Activity2.this, MainActivity2.class);
                startActivity(intent);
                finish();
                Log.e("StartAppSDK", "Call");
            }
            else {
                Intent intent = new Intent(Start_Activity2.this, MainActivity2.class);
                startActivity(intent);
                finish();
            }

            // Raised after navigating, so each call under status 3 adds one; for example, a stored
            // 7 takes the odd branch and becomes 8.
            prefs.incrementInterstitialCount();

            Log.e("StartAppSDK", String.valueOf(prefs.getInterstitialCount()));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes get only the superclass call above.
        if(requestCode == 111) {

            // An empty result array, which the system returns when the request is interrupted, is
            // handled like a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "@@@ PERMISSIONS grant");

                // A second check confirms the grant before leaving; if it fails, only a log line
                // is written and the screen stays.
                if(ContextCompat.checkSelfPermission(Start_Activity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                    // go to main screen
                    openMainScreen();
                }
                else {
                    Log.e("TAG", "@@@ PERMISSIONS Denied" );
                }

            } else {
                Log.e("TAG", "@@@ PERMISSIONS Denied" );
                // The user stays on this screen and can tap play again, which runs the permission
                // check again.
                Toast.makeText(this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }

        }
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
