/*
 * Lists the folders that contain videos. loadFolders queries the media store for every video's
 * file path and strips the file name to get its folder. It then removes duplicate folders and
 * hands parallel lists of folder names and paths to FolderAdapter. onCreate loads a banner chosen
 * by the stored ad status, then creates and fills the lists. The back key and the on-screen back
 * image both return to MainActivity.
 */
package com.player.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ShowFolder extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FolderAdapter folderAdapter;
    /**
     * Parallel lists: folderNames.get(i) is the last path segment of folderPaths.get(i), and
     * onCreate creates both before loadFolders fills them.
     */
    ArrayList<String> folderPaths;
    ArrayList<String> folderNames;
    ImageView backImage;
    AdPrefs settings;
    RelativeLayout bannerContainer;

    /**
     * Builds an AdMob publisher banner of the standard size with the given unit id and adds it to
     * bannerContainer; the request is sent before the view is attached.
     */
    public void loadAdMobBanner(String bannerKey) {
        com.google.android.gms.ads.doubleclick.PublisherAdView mAdView = new com.google.android.gms.ads.doubleclick.PublisherAdView(this);
        mAdView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(bannerKey);
        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        bannerContainer.addView(mAdView);
    }

    /**
     * Facebook banner, 50 dp high, using the key stored under fbBannerKey; it is attached first
     * and then loaded.
     */
    public void loadFacebookBanner() {
        AdView adView = new AdView(this, settings.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Reads every video's path from external storage, newest first by DATE_TAKEN, then builds the
     * unique folder paths and their names and attaches the list adapter.
     */
    public void loadFolders() {

        Uri allVideosuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA };


        Cursor cursor = ShowFolder.this.getApplicationContext().getContentResolver().query(allVideosuri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // Images.Media.DATA and Video.Media.DATA name the same MediaColumns DATA column, so this
        // index and column_path read the same value.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // These calls only check that the columns exist and throw if one is missing; their indices
        // are not kept.
        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int column_path = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        while (cursor.moveToNext()) {
            String absoluteVideoPath = cursor.getString(column_index_data);
            // For "/storage/emulated/0/Movies/a.mp4" the file name is "a.mp4", and the folder path
            // below becomes "/storage/emulated/0/Movies".
            String fileName = absoluteVideoPath.substring(absoluteVideoPath.lastIndexOf("/") + 1);
            Log.e("filename", fileName);
            // Folder path: the file path without its file name
            String folderPath = cursor.getString(column_path).replace("/" + fileName,"");

            // One entry per video, so a folder appears as many times as it has videos until the
            // set below collapses them.
            folderPaths.add(folderPath);
        }
        cursor.close();
        // Remove duplicate folders
        Set<String> set = new HashSet<String>();
        // From here on the order is the HashSet's iteration order, not the DATE_TAKEN order of the
        // query.
        set.addAll(folderPaths);
        folderPaths.clear();
        folderPaths.addAll(set);
        for (int i = 0; i < folderPaths.size(); i++) {
            Log.e("FolderName", String.valueOf(folderPaths.get(i)));

            String folderPath = String.valueOf(folderPaths.get(i));
            // The folder name is the last segment, e.g. "/storage/emulated/0/Movies" gives
            // "Movies".
            String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
            Log.e("filename", folderName);
            Log.e("path", folderPath);

            folderNames.add(folderName);


        }

        folderAdapter = new FolderAdapter(ShowFolder.this, folderNames, folderPaths);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(folderAdapter);

    }

    /**
     * Restarts MainActivity and finishes this one before the default back handling.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_folder);
        backImage = findViewById(R.id.img_img);
        recyclerView = findViewById(R.id.recycler_view);
        bannerContainer = findViewById(R.id.banner_container);
        settings = new AdPrefs(this);
        // Status 0 loads the AdMob banner and status 1 the Facebook one; any other status shows no
        // banner.
        if (settings.getAdStatus() == 0) {
            loadAdMobBanner(settings.getStoredString(AdPrefs.bannerKey));
        } else if (settings.getAdStatus() == 1) {
            loadFacebookBanner();
        }
        folderPaths = new ArrayList<>();
        folderNames = new ArrayList<>();

        // Needs folderPaths and folderNames created just above, since loadFolders appends to them.
        loadFolders();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 100: each granted entry in the result runs loadFolders, and each
        // denied entry shows the toast.
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    loadFolders();

                } else {
                    Toast.makeText(this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
