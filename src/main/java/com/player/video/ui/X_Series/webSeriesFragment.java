/*
 * Lists web series links fetched from the server in a one-column RecyclerView, with a banner ad
 * picked from the stored ad setting. onCreateView builds the views and calls loadSeries straight
 * away. loadSeries shows the swipe indicator and posts a Volley request. On a reply it rebuilds
 * seriesList and installs a new WebSeriesAdapter over it. Request errors and unreadable replies go
 * to showErrorDialog, whose retry calls loadSeries again, and seriesList carries its contents
 * across loads until a reply with a data array clears it.
 */
package com.player.video.ui.X_Series;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.Splash;
import com.player.video.webSeries.WebSeries;
import com.player.video.webSeries.WebSeriesAdapter;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class webSeriesFragment extends Fragment {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Tag for every log line here, including VolleyLog.
     */
    String tag = "Webseries";
    /**
     * Kept across loads and handed to each new adapter; cleared only after a reply's data array
     * has been read.
     */
    private List<WebSeries> seriesList = new ArrayList<>();
    RelativeLayout bannerContainer;

    AdPrefs adConfig;

    public void loadBannerAd() {
        // A 50-dp-high com.facebook.ads banner using the stored fbBannerKey; it needs adConfig and
        // bannerContainer set first.
        AdView adView = new AdView(requireContext(), adConfig.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Shows the refresh indicator, which both listeners clear, then posts uid to Splash.WebUrl()
     * on a request queue created for this call.
     */
    public void loadSeries() {

        swipeRefresh.setRefreshing(true);
        Request<String> request = new StringRequest(Request.Method.POST, Splash.WebUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(tag, response);
                        try {
                            // strip a UTF-8 byte order mark read as Latin-1
                            response = response.replace("ï»¿", "");
                            JSONObject obj = new JSONObject(response);
                            // status is logged but never checked, so any reply carrying status,
                            // message and data gets listed. If any of the three is missing, the
                            // call throws before seriesList is cleared.
                            String status = obj.getString("status");
                            String message = obj.getString("message");
                            Log.e(tag, "status = "+status +"\nmessage = "+message+"\n");
                            // If data is absent, the catch below runs before clear(), so the
                            // adapter built afterwards still shows the previous load's entries
                            // under the dialog. For example, a first load of 5 entries followed by
                            // a reply without data still shows those 5.
                            JSONArray jsonarray = obj.getJSONArray("data");
                            // A reply replaces what an earlier load of this fragment listed.
                            seriesList.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {


                                try {
                                    JSONObject json_data = jsonarray.getJSONObject(i);

                                    String id = json_data.getString("id");
                                    String link = json_data.getString("link");
                                    Log.e(tag, "id = "+id +"\nlink = "+link+"\n");
                                    WebSeries webSeries = new WebSeries();
                                    // The id arrives as a string and is stored as an int, so "42"
                                    // becomes 42.
                                    webSeries.setId(Integer.parseInt(id));
                                    webSeries.setLink(link);
                                    seriesList.add(webSeries);

                                } catch (JSONException e) {
                                    // the entry is skipped: asking again would bring it back
                                    e.printStackTrace();
                                    Log.e(tag, e.toString());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorDialog("No Data Foumnd!!","Please try again after sometime !!");
                            Log.e(tag, e.toString());
                        }
                        // Runs after both the success and the JSON failure paths, so every reply
                        // installs a new adapter, even over an empty list.
                        WebSeriesAdapter adapter = new WebSeriesAdapter(getActivity(), seriesList);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only the indicator is cleared; seriesList and the current adapter stay
                        // as they were.
                        swipeRefresh.setRefreshing(false);

                        // Each error type checked below raises its own dialog, and any other type
                        // the general one.
                        if (error instanceof NetworkError) {
                            showErrorDialog("No Intenet Connection !",
                                    "Check your connection and \n try again.");
                        } else if (error instanceof ServerError) {
                            showErrorDialog("Server Error !",
                                    "Check your connection and \n try again.");
                        } else if (error instanceof AuthFailureError) {
                            showErrorDialog("Authentication Error !",
                                    "Check your connection and \n try again.");
                        } else if (error instanceof NoConnectionError) {
                            showErrorDialog("Server Coonection Error !",
                                    "Check your connection and \n try again.");
                        } else if (error instanceof TimeoutError) {
                            showErrorDialog("Connection Timeout error !",
                                    "Check your connection and \n try again.");
                        } else {
                            showErrorDialog("Connection Error !",
                                    "Check your connection and \n try again.");
                        }


                        VolleyLog.d(tag, "Error: " + error.getMessage());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", "YOUR_UID");
                return params;
            }
        };
        // First timeout 5000 ms with one retry. Volley grows the timeout by timeout × 1.0, so the
        // retry waits 10000 ms. Caching stays at Volley's default here.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(requireContext());
        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clears whatever views the host container already holds; the inflate passes attachToRoot
        // false, so the fragment manager adds the returned view.
        container.removeAllViews();
        View view = inflater.inflate(R.layout.fragment_series, container, false);


        adConfig = new AdPrefs(getActivity());
        bannerContainer = view.findViewById(R.id.banner_container);
        // 0 loads AdMob, 1 Facebook, any other value no banner; adConfig is assigned just above,
        // before either banner method reads it.
        if (adConfig.getAdStatus() == 0) {
            //googleAd
            loadAdMobBanner();
        } else if (adConfig.getAdStatus() == 1) {
            //facebook ad
            loadBannerAd();
        }


        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only clears the indicator; loading happens in onCreateView and through
                // the error dialog's retry.
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        // A span of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
        // Called only after swipeRefresh and recyclerView are assigned, since loadSeries and its
        // listeners use both.
        loadSeries();
        return view;
    }
    public void loadAdMobBanner() {
        // Uses the standard banner size and the stored bannerKey unit; the ad request is sent
        // before the view joins the container.
        PublisherAdView adMobBannerAd = new PublisherAdView(requireContext());
        adMobBannerAd.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adMobBannerAd.setAdUnitId(adConfig.getStoredString(AdPrefs.bannerKey));
        PublisherAdRequest.Builder
                adRequest1 = new PublisherAdRequest.Builder();
        adMobBannerAd.loadAd(adRequest1.build());
        bannerContainer.addView(adMobBannerAd);
    }
    public void showErrorDialog(String title, String msg) {
        final View dialogView = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        final TextView retry = dialogView.findViewById(R.id.btn_retry);
        final TextView notnow = dialogView.findViewById(R.id.btn_notnow);
        TextView titletxt = dialogView.findViewById(R.id.txt_title);
        TextView msgtxt = dialogView.findViewById(R.id.txt_msg);
        titletxt.setText(title);
        msgtxt.setText(msg);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setView(dialogView);
        // Cannot be cancelled, so only the retry and not-now buttons close it.
        dialogBuilder.setCancelable(false);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reruns loadSeries, which shows the indicator again and sends a new request;
                // another failure opens a new dialog.
                loadSeries();
            }
        });
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
