/*
 * Lists the folders that hold videos on shared storage and shows a banner ad above them.
 * onCreateView inflates the layout, picks an AdMob or Facebook banner from the stored ad status,
 * creates the path and name lists, and then calls loadVideoFolders, which needs those lists and
 * the RecyclerView to exist first. loadVideoFolders queries MediaStore on the calling thread and
 * reduces each video path to its folder. It then removes duplicate folders, derives a display name
 * for each one, and hands both index-aligned lists to FolderAdapter.
 */
package com.player.video.ui.Local_Videos;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.FolderAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LocalVideosFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * After deduplication, paths.get(i) is the folder whose display name is folderNames.get(i).
     */
    ArrayList<String> paths;

    ArrayList<String> folderNames;

    private FolderAdapter adapter;
    RelativeLayout bannerContainer;
    AdPrefs config;

    public void loadVideoFolders() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media.DATA,MediaStore.Video.Media.BUCKET_DISPLAY_NAME ,BaseColumns._ID,MediaStore.Video.Media.DATA};
        // Rows come newest first by DATE_TAKEN, but that order is lost at the HashSet step.
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN+" DESC");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int column_index_id=cursor.getColumnIndexOrThrow(BaseColumns._ID);
        int column_path=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            String absoluteVideoPath = cursor.getString(column_index_data);
            // Takes the text after the last slash, for example clip.mp4 from
            // /storage/emulated/0/Movies/clip.mp4.
            String vname = absoluteVideoPath.substring(absoluteVideoPath.lastIndexOf("/") + 1);

            Log.e("filename", vname);
            String absoluteFilePath = cursor.getString(column_path);
            // Removing "/clip.mp4" from that path leaves the folder /storage/emulated/0/Movies,
            // which is added once per video.
            String folderPath = absoluteFilePath.replace("/" + vname, "");
            paths.add(folderPath);
        }
        cursor.close();



        // Keeps one entry per folder, and the order afterwards follows HashSet iteration, not the
        // query order.
        Set<String> set = new HashSet<>();
        set.addAll(paths);
        paths.clear();
        paths.addAll(set);

        for(int i=0;i<paths.size();i++){
            Log.e("FolderName",String.valueOf(paths.get(i)));
            String folderPath = String.valueOf(paths.get(i));
            // The last path segment becomes the display name, so /storage/emulated/0/Movies gives
            // Movies, and two folders with the same last segment show the same name.
            String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
            Log.e("filename",folderName);
            Log.e("path",folderPath);
            folderNames.add(folderName);

        }
        adapter = new FolderAdapter(requireContext(), folderNames,paths);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears whatever the container already holds before this fragment's view is inflated into
        // it.
        container.removeAllViews();

        View v = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        bannerContainer = v.findViewById(R.id.banner_container);
        config = new AdPrefs(requireContext());

        // Status 0 loads an AdMob banner and 1 a Facebook banner; any other value shows no banner.
        if (config.getAdStatus() == 0) {
            loadAdMobBanner(config.getStoredString(AdPrefs.bannerKey));
        }else if(config.getAdStatus() == 1){
           loadFacebookBanner();
        }



        // New lists are made on each view creation, so a recreated view starts from empty results.
        paths=new ArrayList<>();
        folderNames=new ArrayList<>();

        loadVideoFolders();

        return v;
    }

    /**
     * Builds a Google publisher banner at the standard banner size for the given unit id and adds
     * it to the container after the request starts.
     */
    public void loadAdMobBanner(String adUnitId) {
        com.google.android.gms.ads.doubleclick.PublisherAdView adMobView = new com.google.android.gms.ads.doubleclick.PublisherAdView(requireContext());
        adMobView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adMobView.setAdUnitId(adUnitId);
        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        bannerContainer.addView(adMobView);
    }

    public void loadFacebookBanner() {
        AdView adView;
        // A Facebook banner 50 dp tall for the stored fbBannerKey, added to the container before
        // loading starts.
        adView = new AdView(requireContext(), config.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }
}
