/*
 * Shows a two-column grid of videos fetched page by page from a server, with ad placeholder cells
 * mixed in, and opens a tapped video in a player activity from an interstitial ad manager's
 * callback. onCreateView sets up the banner, grid, tap handling and a bottom pull. It then calls
 * loadVideos once if the network check passes, and each later pull at the bottom calls it again.
 * loadVideos posts the current offset and stores the offset the server returns for the next call.
 * It then rebuilds videoList and displayList and hands displayList to the adapter, and taps index
 * that list.
 */
package com.player.video.ui.X_Videos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.FbInterstitialManager;
import com.player.video.InterstitialAdManager;
import com.player.video.NetworkUtils;
import com.player.video.RecyclerItemTouchListener;
import com.player.video.Splash;
import com.player.video.videos.SwipeRefreshLayout;
import com.player.video.videos.VideoAdapter;
import com.player.video.videos.VideoItem;
import com.player.video.videos.VideoListActivity;
import com.player.video.videos.VideoViewGDriveActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment {

    /**
     * Set from each parsed response's video_url and thumb_url keys. Being static, they keep the
     * latest page's values after this fragment is gone.
     */
    public static String sharedVideoUrl = "";
    public static String sharedThumbUrl = "";
    /**
     * Page cursor sent as the last path segment of the request URL, starting at 0. Each parsed
     * response replaces it with the server's offset value, so the next load asks for whatever page
     * the server names next.
     */
    public String offset = "0";
    public RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    VideoAdapter adapter;
    int selectedPosition;
    RelativeLayout adContainer;
    AdPrefs adConfig;
    RelativeLayout progressLayout;
    /**
     * Videos exactly as parsed from the current page. displayList holds copies of the same videos
     * with ad placeholders inserted, and it is the list the adapter and taps use. Both lists are
     * cleared at the start of every load, so a new page replaces the previous one rather than
     * adding to it.
     */
    List<VideoItem> videoList = new ArrayList<>();
    private List<VideoItem> displayList = new ArrayList<>();
    /**
     * Set to the length of the current page's data array while parsing. It keeps its previous
     * value when a page has no items.
     */
    int videoCount = 0;

    /**
     * Fetches one page and rebuilds both lists. The progress layout stays visible until the
     * response or the error arrives. Each call creates a new Volley queue.
     */
    private void loadVideos() {
        videoList.clear();
        displayList.clear();
        progressLayout.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(requireContext());
        String url = Splash.VideoUrl() + "/get_video_list/" + offset;
        Request<String> stringRequest = new StringRequest
                (Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("response", "re-->" + response);
                            // strip a UTF-8 byte order mark read as Latin-1
                            response = response.replace("\u00ef\u00bb\u00bf", "");
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("status", jsonObject.getString("status"));
                            // These getString calls throw if a key is missing, which jumps to the
                            // outer catch before offset changes or any list is built. Offset is
                            // stored before the status check, so a response with a status other
                            // than 1 still moves the cursor.
                            sharedVideoUrl = jsonObject.getString("video_url");
                            sharedThumbUrl = jsonObject.getString("thumb_url");
                            offset = jsonObject.getString("offset");
                            // Only status "1" builds the lists and touches the adapter. Any other
                            // status leaves both lists empty, as cleared above, and only hides the
                            // progress layout.
                            if (jsonObject.getString("status").equals("1")) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    Log.d("arraylength", String.valueOf(jsonArray.length()));

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        // Written on every pass with the same value, the page's
                                        // item count.
                                        videoCount = jsonArray.length();
                                        VideoItem item = new VideoItem();
                                        item.setId(jsonObject.getString("id"));
                                        item.setVideo(jsonObject.getString("video"));
                                        item.setName(jsonObject.getString("name"));
                                        item.setThumb(jsonObject.getString("thumb"));
                                        // Only the link is trimmed of surrounding whitespace; the
                                        // other fields are stored as given.
                                        item.setLink(jsonObject.getString("link").trim());
                                        videoList.add(item);

                                        Log.e("size", String.valueOf(videoList.size()));

                                    }
                                } catch (JSONException e) {
                                    // A bad entry stops parsing at that point but keeps the items
                                    // already added, so a page can be shown in part.
                                    e.printStackTrace();

                                }
                                // an ad placeholder goes before every sixth video
                                for (int i = 0; i < videoList.size(); i++) {
                                    // Example with 7 videos: indices 0 and 6 take the else branch,
                                    // giving ad, v0, v1 to v5, ad, v6. That makes 9 display
                                    // entries, and each video's display position is its index plus
                                    // the number of placeholders before it.
                                    if (i % 6 != 0) {
                                        // Each video is copied into a new VideoItem, so the two
                                        // lists do not share item objects.
                                        VideoItem item = new VideoItem();
                                        item.setId(videoList.get(i).getId());
                                        item.setVideo(videoList.get(i).getVideo());
                                        item.setName(videoList.get(i).getName());
                                        item.setThumb(videoList.get(i).getThumb());
                                        item.setLink(videoList.get(i).getLink());
                                        displayList.add(item);
                                    } else {
                                        VideoItem item = new VideoItem();
                                        // A placeholder carries only the name "ad", which the tap
                                        // handler checks so that it can ignore the tap.
                                        item.setName("ad");
                                        displayList.add(item);
                                        VideoItem videoItem = new VideoItem();
                                        videoItem.setId(videoList.get(i).getId());
                                        videoItem.setVideo(videoList.get(i).getVideo());
                                        videoItem.setName(videoList.get(i).getName());
                                        videoItem.setThumb(videoList.get(i).getThumb());
                                        videoItem.setLink(videoList.get(i).getLink());
                                        displayList.add(videoItem);
                                    }
                                }
                                // The adapter is created with the first page that has status 1.
                                // Later pages go through updateList instead.
                                if (recyclerView.getAdapter() == null) {
                                    adapter = new VideoAdapter(requireContext(), displayList, "latest");
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    ((VideoAdapter) recyclerView.getAdapter()).updateList(displayList);
                                }

                            }
                            progressLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // A response that is not valid JSON, or lacks a required key, ends the
                            // load; a pull at the bottom asks again.
                            progressLayout.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // as without a network: a pull at the bottom asks again
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(requireContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST request's form fields; uid is the only one.
                Map<String, String> params = new HashMap<>();
                params.put("uid", "YOUR_API_UID");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // The request is not cached, so each pull gets a fresh answer. The policy allows a 20
        // second timeout and one retry. With a backoff multiplier of 1, the retry's timeout
        // doubles to 40 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Empties the container before the new layout is inflated for it. The call needs a
        // non-null container.
        container.removeAllViews();
        final View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        adConfig = new AdPrefs(requireContext());
        adContainer = v.findViewById(R.id.banner_container);
        progressLayout = v.findViewById(R.id.layout_progressbar);


        // Ad status 0 picks the AdMob banner and 1 the Facebook one; any other value shows no
        // banner. The tap handler below instead treats every status other than 0 as Facebook.
        if (adConfig.getAdStatus() == 0) {
            loadAdMobBanner();
        } else if (adConfig.getAdStatus() == 1) {
            loadFacebookBanner();
        }


        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(requireContext(), recyclerView, new RecyclerItemTouchListener.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position counts ad placeholders, so it indexes displayList, not videoList.
                // Tapping a placeholder opens nothing.
                if ("ad".equals(displayList.get(position).getName())) {
                    return;
                }
                selectedPosition = position;
                // The viewer's prev and next read this list by the positions it is given.
                VideoListActivity.videoList = displayList;

                // Status 0 goes through the AdMob interstitial manager and any other status
                // through the Facebook one. In both cases the player is opened only from the
                // manager's callback.
                if (adConfig.getAdStatus() == 0) {
                    InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            Log.e("vidiolistpos", "onAdClosed: " + position);
                            // The extras are read from displayList at the tapped position when the
                            // callback runs, not when the tap happens.
                            Intent intent = new Intent(requireContext(), VideoViewGDriveActivity.class);
                            intent.putExtra("video", displayList.get(position).getVideo());
                            intent.putExtra("name", displayList.get(position).getName());
                            intent.putExtra("link", displayList.get(position).getLink());
                            intent.putExtra("position", position);
                            // The viewer's next stops at the end of displayList, whose positions
                            // it is given.
                            intent.putExtra("size", displayList.size());
                            startActivity(intent);
                        }
                    });
                } else {
                    FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                        @Override
                        public void onAdDismissed() {
                            Intent intent = new Intent(requireContext(), VideoViewGDriveActivity.class);
                            intent.putExtra("video", displayList.get(position).getVideo());
                            intent.putExtra("name", displayList.get(position).getName());
                            intent.putExtra("link", displayList.get(position).getLink());
                            intent.putExtra("position", position);
                            intent.putExtra("size", displayList.size());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        // The pull works from the bottom edge, so pulling at the end of the grid asks for the next
        // page.
        swipeRefreshLayout.setPullPosition(Gravity.BOTTOM);


        // The first page loads only if the network check passes. Otherwise the toast is shown, and
        // a pull at the bottom is the way to try again.
        if (NetworkUtils.isNetworkSafe(requireContext())) {
            loadVideos();
        } else {
            Toast.makeText(requireContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkSafe(requireContext())) {
                    loadVideos();
                } else {
                    Toast.makeText(requireContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

                // The spinner stops after a fixed 2 seconds, whatever state the request is in. The
                // progress layout is what follows the actual load.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });


        return v;
    }

    /**
     * Builds an AdMob banner with the unit id stored under bannerKey, starts its load and adds it
     * to the banner container. onCreateView calls it only when the ad status is 0.
     */
    public void loadAdMobBanner() {

        com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(requireContext());
        adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(adConfig.getStoredString(AdPrefs.bannerKey));

        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }


    /**
     * Builds a Facebook banner 50 dp high with the placement id stored under fbBannerKey. Unlike
     * the AdMob banner, the view is added to the container before its load starts.
     */
    public void loadFacebookBanner() {

        AdView adView = new AdView(requireContext(), adConfig.getStoredString(AdPrefs.fbBannerKey),
                AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);

        // load ad for BN
        adView.loadAd();
    }

}
