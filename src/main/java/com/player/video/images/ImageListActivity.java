/*
 * Fetches a list of images from a remote server with a Volley POST and shows them in a two-column
 * grid, with an ad placeholder entry before every sixth image. onCreate sets up the toolbar, picks
 * a banner provider from the stored ad status and calls loadImages only if the network check
 * passes. loadImages parses the JSON reply into imageList, builds displayList with the
 * placeholders and hands it to the adapter. A failed request or a parse error opens a blocking
 * dialog whose Retry button calls loadImages again. The base image URL from the reply is kept in a
 * public static field.
 */
package com.player.video.images;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.NetworkUtils;
import com.player.video.Splash;

import com.android.volley.DefaultRetryPolicy;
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
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListActivity extends AppCompatActivity {

    /**
     * Images exactly as parsed from the reply, before placeholders are inserted.
     */
    List<ImageItem> imageList = new ArrayList<>();

    /**
     * IMAGE_URL from the last reply; because it is static and public, it stays set after this
     * activity ends and other classes can read it.
     */
    public static String imageBaseUrl = "";


    android.widget.RelativeLayout progressLayout;
    public RecyclerView recyclerView;
    ImageAdapter adapter;

    /**
     * Makes the toolbar's up arrow act like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The list the adapter shows: imageList plus placeholder entries whose id and image are both
     * "ad".
     */
    private List<ImageItem> displayList = new ArrayList<>();

    TextView noDataText;
    AdPrefs adConfig;
    RelativeLayout bannerContainer;

    /**
     * Posts to the image-list endpoint and fills the grid; progressLayout stays visible until one
     * of the two callbacks hides it.
     */
    private void loadImages() {


        progressLayout.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(ImageListActivity.this);
        // The server base comes from Splash.ImageUrl(); only the path is fixed here.
        String url = Splash.ImageUrl() + "/get_image_list";

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                progressLayout.setVisibility(View.GONE);


                try {
                    Log.i("response", "re-->" + result);
                    result = result.replace("ï»¿", "");
                    // status and IMAGE_URL are read before the status check, so a reply missing
                    // either key throws into the JSONException catch and shows the error dialog.
                    JSONObject jObj = new JSONObject(result);
                    Log.d("status", jObj.getString("status"));
                    imageBaseUrl = jObj.getString("IMAGE_URL");
                    // getString also turns a numeric 1 into "1", so both forms count as success.
                    if (jObj.getString("status").equals("1")) {
                        // Errors inside the data array are only logged; items read before the
                        // error are kept and still shown.
                        try {
                            JSONArray array = jObj.getJSONArray("data");
                            Log.d("arraylength", String.valueOf(array.length()));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                ImageItem imageItem = new ImageItem();
                                imageItem.setId(jsonObject.getString("id"));
                                // Each image URL is the base URL followed by the item's photo
                                // value, so the adapter gets complete URLs.
                                imageItem.setImage(imageBaseUrl+jsonObject.getString("photo"));
                                imageList.add(imageItem);
                                Log.e("size", String.valueOf(imageList.size()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // an ad placeholder goes before every sixth image
                        for (int i = 0; i < imageList.size(); i++) {
                            // Example: 7 images give ad, 0, 1, 2, 3, 4, 5, ad, 6, which is 9
                            // entries, since indices 0 and 6 each get a placeholder.
                            if (i % 6 != 0) {
                                // Copies are added, not the parsed items themselves.
                                ImageItem item = new ImageItem();
                                item.setId(imageList.get(i).getId());
                                item.setImage(imageList.get(i).getImage());
                                displayList.add(item);
                            } else {
                                ImageItem adItem = new ImageItem();
                                adItem.setId("ad");
                                adItem.setImage("ad");
                                displayList.add(adItem);
                                ImageItem item = new ImageItem();
                                item.setId(imageList.get(i).getId());
                                item.setImage(imageList.get(i).getImage());
                                displayList.add(item);
                            }
                        }

                        // The first successful load creates the adapter; later loads pass the list
                        // to addItems on the existing adapter.
                        if (recyclerView.getAdapter() == null) {
                            adapter = new ImageAdapter(ImageListActivity.this, displayList, "latest");
                            recyclerView.setAdapter(adapter);
                        } else {

                            ((ImageAdapter) recyclerView.getAdapter()).addItems(displayList);
                        }

                    } else {
                        // A reply without a message key throws here and ends in the error dialog
                        // instead of the no-data text.
                        jObj.getString("message");
                        progressLayout.setVisibility(View.GONE);

                        noDataText.setVisibility(View.VISIBLE);


                    }

                } catch (JSONException e) {

                    // Every JSON problem shows the same dialog, whose Retry runs loadImages again.
                    showErrorDialog("JSONException", "We are working in this issue\nplease try again leter");

                    Log.e("JSONException : ", e.toString());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressLayout.setVisibility(View.GONE);

                // The checks run in this order and the first match picks the dialog title; any
                // other error gets the generic title.
                if (error instanceof NetworkError) {
                    showErrorDialog("No Intenet Connection !", "Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    showErrorDialog("Server Error !", "Check your connection and \n try again.");
                } else if (error instanceof AuthFailureError) {
                    showErrorDialog("Authentication Error !", "Check your connection and \n try again.");
                } else if (error instanceof NoConnectionError) {
                    showErrorDialog("Server Coonection Error !", "Check your connection and \n try again.");
                } else if (error instanceof TimeoutError) {
                    showErrorDialog("Connection Timeout error !", "Check your connection and \n try again.");
                } else {
                    showErrorDialog("Connection Error !", "Check your connection and \n try again.");
                }

                // Logged for every error type.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("uid", "YOUR_API_UID");

                return params;
            }


        };

        // No cached reply is used, so each load goes to the server.
        request.setShouldCache(false);
        int socketTimeout = 20000;//20 seconds
        // One retry with multiplier 1.0: after a failure Volley adds timeout times multiplier, so
        // the first try waits 20 s and the retry 40 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        request.setRetryPolicy(policy);


        // The queue is created inside this method, so each load and each Retry makes a new one.
        queue.add(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_images_list);
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowHomeEnabled( true );

        noDataText = findViewById(R.id.txt_nodata);

        adConfig = new AdPrefs(ImageListActivity.this);
        bannerContainer = findViewById(R.id.banner_container);
        progressLayout = findViewById(R.id.layout_progressbar);
        // Ad status 0 picks the AdMob banner and 1 the Facebook banner; any other value shows no
        // banner.
        if(adConfig.getAdStatus() == 0){

            loadAdMobBanner();

        } else if (adConfig.getAdStatus() == 1) {

            loadFacebookBanner();

        }

        recyclerView = findViewById(R.id.recycler_view);
        // Two equal columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Without a network only a toast is shown and nothing is requested, and no retry is
        // offered on this path.
        if (NetworkUtils.isNetworkSafe(this)) {
            loadImages();
        } else {
            Toast.makeText(ImageListActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onResume() {
        // adapter stays null until a load succeeds; once set, every row is bound again when the
        // activity resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * The banner unit id is read from the stored preferences.
     */
    public void loadAdMobBanner() {
        com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(this);
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId(adConfig.getStoredString(AdPrefs.bannerKey));
        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        bannerContainer.addView(adView);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Retry, which reloads, or Not now,
     * which closes the activity.
     */
    public void showErrorDialog(String title, String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView1 = inflater.inflate(R.layout.alter_no_internet, null);
        final TextView btnRetry = dialogView1.findViewById(R.id.btn_retry);
        final TextView btnNotNow = dialogView1.findViewById(R.id.btn_notnow);
        TextView txtTitle = dialogView1.findViewById(R.id.txt_title);
        TextView txtMsg = dialogView1.findViewById(R.id.txt_msg);
        txtTitle.setText(title);
        txtMsg.setText(msg);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(dialogView1);
        builder1.setCancelable(false);
        final AlertDialog dialog = builder1.create();
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show, so wrap-content replaces the size the dialog window got when it was
        // shown.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before reloading, so a second failure opens a new one.
                loadImages();
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Facebook banner, 50 high, with its unit id from the stored preferences; it is added to the
     * container before it loads.
     */
    public void loadFacebookBanner(){
        com.facebook.ads.AdView mAdView = new com.facebook.ads.AdView(this,adConfig.getStoredString(
                AdPrefs.fbBannerKey), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(mAdView);
        mAdView.loadAd();
    }

}
