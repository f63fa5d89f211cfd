/*
 * Grid screen that shows the video files received as "fileList", two per row, with ads chosen by
 * the stored ad status. Status 0 adds a Google banner and mixes "ad" placeholder entries into a
 * MixedAdapter, status 1 adds a Facebook banner and wraps a VideoAdapter in
 * NativeAdWrapperAdapter, and status 3 mixes placeholders without a banner. Any other status sets
 * no banner and no adapter. Back always opens MainActivity2.
 */
package com.player.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class All_video_show extends AppCompatActivity {

    ImageView backButton;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<File> fileList;
    String folderName;
    TextView titleText;
    AdPrefs adConfig;
    RelativeLayout bannerContainer;
    private List<Object> items = new ArrayList<>();
    VideoAdapter listAdapter;
    MixedAdapter videoAdapter;
    int adInterval;

    /**
     * The view is built in code and added to bannerContainer, so onCreate must have looked the
     * container up first.
     */
    public void loadAdMobBanner(String adUnitId) {

        com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build());
        bannerContainer.addView(adView);


    }

    public void loadFacebookBanner() {
        AdView adView = new AdView(this, adConfig.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();


    }

    @Override
    public void onBackPressed() {

        // Opens the main screen and finishes, so back never returns to a previous list screen.
        Intent i = new Intent(All_video_show.this, MainActivity2.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_video_show);

        fileList = new ArrayList<>();
        bannerContainer = findViewById(R.id.banner_container);
        adConfig = new AdPrefs(this);



        // Must come after bannerContainer and adConfig are set, since both banner loaders use
        // them.
        if (adConfig.getAdStatus() == 0) {
            loadAdMobBanner(adConfig.getStoredString(AdPrefs.bannerKey));
        } else if (adConfig.getAdStatus() == 1) {
            loadFacebookBanner();
        }

        // Its size is logged on the next lines, so the intent must carry this extra.
        fileList = (ArrayList<File>) getIntent().getSerializableExtra("fileList");
        folderName = getIntent().getStringExtra("folder");
        Log.e("VideoList", "------" + fileList.size());
        titleText = findViewById(R.id.txt_name);
        backButton = findViewById(R.id.img_back);
        titleText.setText(folderName);

        recyclerView = findViewById(R.id.recycler_view);

        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);


        // Status 0 and 3 mix "ad" placeholders into the list, one before every sixth video
        if (adConfig.getAdStatus() == 0 || adConfig.getAdStatus() == 3) {

            // Indexes 0, 6, 12 and so on get an "ad" entry first, so seven files give ad, f0 to
            // f5, ad, f6: nine items.
            for (int i = 0; i < fileList.size(); i++) {
                if (i % 6 != 0) {
                    items.add(fileList.get(i));

                } else {
                    items.add("ad");
                    items.add(fileList.get(i));

                }

            }


            videoAdapter = new MixedAdapter(this, fileList, items);
            recyclerView.setAdapter(videoAdapter);

        } else if (adConfig.getAdStatus() == 1) {

            // The wrapper's interval is the file count when under 6, e.g. four files give 4,
            // otherwise 6.
            if (fileList.size() < 6) {
                adInterval = fileList.size();
                Log.e("ADINTERVAL", "Below 6");
            } else {
                adInterval = 6;
                Log.e("ADINTERVAL", "above 6");
            }

            listAdapter = new VideoAdapter(this, fileList);
            NativeAdWrapperAdapter fbnAdapter = NativeAdWrapperAdapter.Builder.newBuilder(this, adConfig.getStoredString(AdPrefs.nativeAdKey), listAdapter, adInterval).build();
            recyclerView.setAdapter(fbnAdapter);

        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


    }
}
