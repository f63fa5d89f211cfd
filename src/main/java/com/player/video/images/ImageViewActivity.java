/*
 * Shows one remote image full screen with two tap-counter overlays on top of it, plus a banner ad
 * chosen by the stored ad status. Each tap on an overlay lowers its counter by one, and the tap
 * that finds the counter at 1 marks that overlay as done. When the second overlay is finished, an
 * interstitial is shown first; when it closes, that overlay is hidden and the image id is stored
 * with setFlag. Images already flagged open with both overlays removed.
 */
package com.player.video.images;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.FbInterstitialLoader;
import com.player.video.SimpleInterstitialAdManager;

public class ImageViewActivity extends AppCompatActivity {

    ImageView imageView;
    RelativeLayout layoutOne, layoutTwo;
    TextView counterOne, counterTwo;
    String imageId;

    /**
     * Set when the matching overlay is finished; each click handler reads the other flag to tell
     * whether it is the second to finish.
     */
    boolean firstTapped, secondTapped = false;
    AdPrefs adConfig;
    RelativeLayout bannerContainer;

    /**
     * Banner sized AdSize.BANNER, with its unit id from the stored preferences.
     */
    public void loadAdMobBanner() {
        PublisherAdView adView1 = new PublisherAdView(this);
        adView1.setAdSizes(AdSize.BANNER);
        adView1.setAdUnitId(adConfig.getStoredString(AdPrefs.bannerKey));
        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        adView1.loadAd(adRequest);
        bannerContainer.addView(adView1);
    }

    public void loadFacebookBanner(){
        com.facebook.ads.AdView mAdView = new com.facebook.ads.AdView(this,adConfig.getStoredString(
                AdPrefs.fbBannerKey), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(mAdView);
        mAdView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);

        adConfig = new AdPrefs(ImageViewActivity.this);
        bannerContainer = findViewById(R.id.banner_container);
        // Status 0 uses AdMob and 1 uses Facebook; any other value shows no banner.
        if(adConfig.getAdStatus() == 0){
            loadAdMobBanner();
        } else if (adConfig.getAdStatus() == 1){
            loadFacebookBanner();
        }
        imageView = findViewById(R.id.imgeview);
        layoutOne = findViewById(R.id.relative_one);
        layoutTwo = findViewById(R.id.relative_two);
        counterOne = findViewById(R.id.txt_one);
        counterTwo = findViewById(R.id.txt_two);
        // The id keys the stored flag that marks an image as finished.
        imageId = getIntent().getStringExtra("id");
        String photo = getIntent().getStringExtra("image");
        // The "image" extra already holds the full URL (IMAGE_URL + photo).
        com.bumptech.glide.Glide.with(ImageViewActivity.this).load(photo).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);
        // GONE rather than INVISIBLE, so a flagged image shows with no space kept for the
        // overlays.
        if (adConfig.hasFlag(imageId)){
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.GONE);
        }
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter text must parse as an integer, or parseInt throws. Example: text "3"
                // needs three taps: 3 becomes 2, 2 becomes 1, and the tap at 1 finishes the
                // overlay.
                String one = counterOne.getText().toString();
                if (Integer.parseInt(one) == 1){
                    firstTapped = true;
                    if (secondTapped){
                        // Status 0 uses the AdMob interstitial; every other value, not only 1,
                        // uses the Facebook one.
                        if (adConfig.getAdStatus() == 0){
                            SimpleInterstitialAdManager.getInstance().showAd(new SimpleInterstitialAdManager.SimpleAdClosedCallback() {
                                @Override
                                public void onAdClosed() {
                                    // The image is flagged only after the ad has closed.
                                    layoutOne.setVisibility(View.INVISIBLE);
                                    adConfig.setFlag(imageId);
                                }
                            });
                        } else {
                            FbInterstitialLoader.getInstance().showAd(new FbInterstitialLoader.OnAdDismissedListener() {
                                @Override
                                public void onAdDismissed() {
                                    layoutOne.setVisibility(View.INVISIBLE);
                                    adConfig.setFlag(imageId);
                                }
                            });
                        }

                    } else {
                        // The first overlay to finish is hidden at once, with no ad.
                        layoutOne.setVisibility(View.INVISIBLE);
                    }
                } else {
                    int next = Integer.parseInt(one) - 1;
                    counterOne.setText(String.valueOf(next));
                }
            }
        });
        // Works like the first overlay with the two flags swapped.
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String two = counterTwo.getText().toString();
                if (Integer.parseInt(two) == 1){
                    secondTapped = true;
                    if (firstTapped){
                        if (adConfig.getAdStatus() == 0){
                            SimpleInterstitialAdManager.getInstance().showAd(new SimpleInterstitialAdManager.SimpleAdClosedCallback() {
                                @Override
                                public void onAdClosed() {
                                    layoutTwo.setVisibility(View.INVISIBLE);
                                    adConfig.setFlag(imageId);
                                }
                            });
                        } else {
                            FbInterstitialLoader.getInstance().showAd(new FbInterstitialLoader.OnAdDismissedListener() {
                                @Override
                                public void onAdDismissed() {
                                    layoutTwo.setVisibility(View.INVISIBLE);
                                    adConfig.setFlag(imageId);
                                }
                            });
                        }

                    } else {
                        layoutTwo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    int next = Integer.parseInt(two) - 1;
                    counterTwo.setText(String.valueOf(next));
                }
            }
        });
    }
}
