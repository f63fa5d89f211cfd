/*
 * Shows a two-column grid of images fetched from the server, with a banner ad picked from the
 * stored ad setting. onCreateView wires the views, loads the banner, and starts loadImages when
 * NetworkUtils reports a usable network. loadImages posts a Volley request. Its success listener
 * rebuilds imageList from the reply, then derives displayList by inserting ad placeholders, and
 * that list feeds the ImageAdapter. Request failures and unreadable replies go to showErrorDialog,
 * whose retry button calls loadImages again.
 */
package com.player.video.ui.X_Images;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.NetworkUtils;
import com.player.video.Splash;
import com.player.video.images.ImageAdapter;
import com.player.video.images.ImageItem;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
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

public class ImageListFragment extends Fragment {

    /**
     * Set from each reply's IMAGE_URL and put in front of every photo path; being static, the last
     * value read is shared by all instances rather than held per fragment.
     */
    public static String imageBaseUrl = "";
    public RecyclerView recyclerView;
    /**
     * Built in onCreateView before either banner method runs; both read ad unit keys from it, so
     * calling them earlier would hit a null field.
     */
    AdPrefs adConfig;
    /**
     * Raw items in server order, one per parsed entry of data. displayList holds copies of the
     * same items with ad placeholders mixed in, and only displayList reaches the adapter.
     */
    List<ImageItem> imageList = new ArrayList<>();
    ImageAdapter adapter;
    private List<ImageItem> displayList = new ArrayList<>();

    TextView noDataText;
    RelativeLayout bannerContainer;
    RelativeLayout progressLayout;

    /**
     * Shows the progress layout, then posts the uid parameter to the image list endpoint; both
     * listeners hide it again. A new request queue is built on every call, including retries from
     * the error dialog.
     */
    private void loadImages() {
        progressLayout.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(requireContext());
        String URL = Splash.ImageUrl() + "/get_image_list";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressLayout.setVisibility(View.GONE);
                        try {
                            Log.i("response", "re-->" + response);
                            // strip a UTF-8 byte order mark read as Latin-1
                            response = response.replace("ï»¿", "");
                            // IMAGE_URL is read before status is checked, so a reply without it
                            // falls to the JSONException dialog even when status is not 1.
                            JSONObject obj = new JSONObject(response);
                            Log.d("status", obj.getString("status"));
                            imageBaseUrl = obj.getString("IMAGE_URL");
                            if (obj.getString("status").equals("1")) {
                                // A reply replaces what an earlier load of this fragment listed.
                                imageList.clear();
                                displayList.clear();

                                // If an entry lacks id or photo, the loop stops there: items added
                                // before it are kept and still shown, and the remaining entries
                                // are dropped.
                                try {
                                    JSONArray jsonArray = obj.getJSONArray("data");
                                    Log.d("arraylength", String.valueOf(jsonArray.length()));

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        ImageItem imageItem = new ImageItem();

                                        imageItem.setId(jsonObject.getString("id"));
                                        // The photo path is appended to imageBaseUrl as-is, with
                                        // no separator added between them.
                                        imageItem.setImage(imageBaseUrl + jsonObject.getString("photo"));


                                        imageList.add(imageItem);
                                        Log.e("size", String.valueOf(imageList.size()));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // an ad placeholder goes before every sixth image
                                for (int i = 0; i < imageList.size(); i ++) {
                                    // Indexes 0, 6, 12 and so on get the ad first, so 8 images
                                    // give 10 rows: ad, images 0 to 5, ad, images 6 and 7. An
                                    // empty imageList gives no ad rows at all.
                                    if (i % 6 == 0) {
                                        ImageItem imageItem = new ImageItem();
                                        // Both fields hold "ad", the only value here that sets
                                        // these rows apart from parsed images.
                                        imageItem.setId("ad");
                                        imageItem.setImage("ad");
                                        displayList.add(imageItem);
                                        ImageItem imageItem1 = new ImageItem();
                                        // Copies id and image into a fresh item rather than adding
                                        // the imageList object itself.
                                        imageItem1.setId(imageList.get(i).getId());
                                        imageItem1.setImage(imageList.get(i).getImage());
                                        displayList.add(imageItem1);
                                    } else {
                                        ImageItem imageItem1 = new ImageItem();
                                        imageItem1.setId(imageList.get(i).getId());
                                        imageItem1.setImage(imageList.get(i).getImage());
                                        displayList.add(imageItem1);
                                    }
                                }
                                // The adapter is created once per view. Later successful loads on
                                // the same RecyclerView, such as a retry, hand the rebuilt
                                // displayList to addItems instead.
                                if (recyclerView.getAdapter() == null) {

                                    adapter = new ImageAdapter(requireContext(), displayList, "latest");
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    ((ImageAdapter) recyclerView.getAdapter()).addItems(displayList);
                                }
                            } else {
                                // The message value is read but not shown; if it is missing,
                                // getString throws and the JSONException dialog appears instead of
                                // the no-data text.
                                obj.getString("message");
                                progressLayout.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {

                            // Reached when the reply is not a JSON object, or lacks status or
                            // IMAGE_URL, or lacks message on the non-1 path. Problems inside
                            // single entries are caught by the inner catch instead.
                            showErrorDialog("JSONException", "We are working in this issue\nplease try again leter");
                            Log.e("JSONException : ", e.toString());
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hidden before any dialog opens, so the progress layout does not stay up
                        // behind it.
                        progressLayout.setVisibility(View.GONE);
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

                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the form body of the POST; the same fixed uid goes with every load.
                Map<String, String> params = new HashMap<>();
                params.put("uid", "YOUR_UID");
                return params;
            }
        };
        // With caching off, a retry or a newly created view always reaches the server rather than
        // getting a stored reply.
        stringRequest.setShouldCache(false);
        // First timeout 20000 ms, one retry, multiplier 1.0. Volley adds timeout × multiplier
        // before the retry, so the second try waits 40000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0f));
        queue.add(stringRequest);

    }

    public void loadBannerAd() {
        // A 50-dp-high com.facebook.ads banner using the stored fbBannerKey; it needs adConfig and
        // bannerContainer set first, as onCreateView does.
        AdView adView = new AdView(requireContext(), adConfig.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clears whatever views the host container already holds. The inflate below passes
        // attachToRoot false, so the fragment manager adds the returned view.
        container.removeAllViews();

        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        noDataText = view.findViewById(R.id.txt_nodata);
        adConfig = new AdPrefs(requireContext());
        bannerContainer = view.findViewById(R.id.banner_container);
        progressLayout = view.findViewById(R.id.layout_progressbar);
        // Status 0 loads the AdMob banner, 1 the Facebook one, and any other value shows no
        // banner.
        if (adConfig.getAdStatus() == 0) {
            //googleAd
            loadAdMobBanner();
        } else if (adConfig.getAdStatus() == 1) {
            //facebook ad
            loadBannerAd();
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));

        // With no usable network only a toast appears and no request is made. The grid stays
        // empty, since the only other caller is the dialog's retry, and no dialog opens on this
        // path.
        if (NetworkUtils.isNetworkSafe(requireContext())) loadImages();
        else {
            Toast.makeText(requireContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    public void loadAdMobBanner() {
        // Uses the standard banner size and the stored bannerKey unit; the ad request is sent
        // before the view is added to the container.
        PublisherAdView adMobBannerAd = new PublisherAdView(requireContext());
        adMobBannerAd.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adMobBannerAd.setAdUnitId(adConfig.getStoredString(AdPrefs.bannerKey));
        PublisherAdRequest.Builder
                adRequest1 = new PublisherAdRequest.Builder();
        adMobBannerAd.loadAd(adRequest1.build());
        bannerContainer.addView(adMobBannerAd);
    }

    /**
     * Builds a dialog from the alter_no_internet layout that cannot be cancelled, so back presses
     * and outside taps do not close it; only its two buttons do.
     */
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
        dialogBuilder.setCancelable(false);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // The window is resized to wrap the custom view once show() has run.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then reruns loadImages, which shows the progress layout and
                // sends a fresh request; a further failure opens a new dialog.
                loadImages();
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
