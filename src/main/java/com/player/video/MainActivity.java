/*
 * Runs the home screen: it loads one of two native-ad providers chosen by the stored ad status,
 * fills a horizontal strip with app entries fetched by a POST request, and routes each menu card
 * to another screen. The fetched entries land in appList. The strip's adapter shows that list, the
 * auto-scroll loop keeps extending it, and the tap handler reads links from it. Once the list
 * arrives, a Handler posts a repeating 500 ms task that smooth-scrolls the strip one item further
 * each tick until onDestroy clears it. The folder, video, image and series cards share one
 * dispatch on the ad status: either show an interstitial and navigate when it closes, or navigate
 * at once and count the visit. The folder card first passes a storage permission check whose
 * answer comes back through onRequestPermissionsResult under request code 111.
 */
package com.player.video;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.onesignal.OneSignal;
import com.player.video.images.ImageListActivity;
import com.player.video.videos.VideoListActivity;
import com.player.video.webSeries.Webseries;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private final String TAG = MainActivity.class.getSimpleName();
    CardView cardLocal, cardVideos, cardWeb, cardRate, cardShare, cardImages;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; a second press while it
     * is true leaves the app.
     */
    boolean exitPressed = false;
    /**
     * Adapter index the next auto-scroll tick smooth-scrolls to; startAutoScroll resets it to 0
     * and each tick advances it by one.
     */
    int scrollPosition = 0;
    /**
     * Shared list of strip entries: loadAppList fills it, the adapter built over it shows it, the
     * auto-scroll loop extends it in place, and the tap handler reads it by position.
     */
    private List<HistoryItem> appList;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Stored ad settings: getAdStatus selects the ad provider and navigation branch,
     * getStoredString supplies ad unit keys and the app id sent to the server, and the
     * interstitial count is read and bumped on status 3.
     */
    AdPrefs settings;
    NativeAdLayout nativeAdLayout;
    TemplateView templateView;
    RelativeLayout relativeNative;
    private NativeAd nativeAd;
    /**
     * Main-thread Handler that carries the repeating auto-scroll task; onDestroy removes
     * everything posted to it.
     */
    private final Handler handler = new Handler();

    /**
     * Requests a Facebook native ad with the key stored under nativeAdKey; the listener's
     * onAdLoaded is the only place the Facebook container is made visible, so a failed load leaves
     * it as the layout declares it.
     */
    private void loadNativeAd() {
        // Kept in a field because onAdLoaded renders this same object.
        nativeAd = new NativeAd(this, settings.getStoredString(AdPrefs.nativeAdKey));

        // Set a listener to get notified on changes or when the native ad loads.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                relativeNative.setVisibility(View.VISIBLE);
                nativeAdLayout.setVisibility(View.VISIBLE);
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Render the native ad into the container
                View adView = NativeAdView.render(MainActivity.this, nativeAd);
                // Converts 250 dp to pixels for the current screen, e.g. 250 dp at density 2.0
                // gives 500 px, so the ad has the same physical height on every screen.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                // The rendered view spans the full width of nativeAdLayout at the computed height.
                nativeAdLayout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * AdMob counterpart of loadNativeAd, using the key stored under glNativeKey; on success the
     * loaded ad is handed to templateView, which renders it.
     */
    public void loadAdMobNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, settings.getStoredString(AdPrefs.glNativeKey));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                relativeNative.setVisibility(View.VISIBLE);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(nativeAd);

            }
        });
        // Load failures arrive here and are ignored, so the template and its container keep the
        // layout's visibility.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        // Sends one request; the result arrives on the listener registered with forUnifiedNativeAd
        // above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts the endless strip animation once the adapter is set. Each tick scrolls to the current
     * position, advances it, and reposts itself 500 ms later. For 5 items the ticks target 0, 1, 2
     * and 3. After the fourth tick scrollPosition is 4, which equals 5 - 1, so the list grows to
     * 10 items and the next growth comes at position 9. With an empty list the check compares
     * against -1 and never matches.
     */
    public void startAutoScroll() {
        scrollPosition = 0;
        // Define the code block to be executed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Post-increment: the scroll targets the old value, and scrollPosition then points
                // at the next item.
                recyclerView.smoothScrollToPosition(scrollPosition++);
                // Near the end of the list: append the items again so scrolling never stops
                if (scrollPosition == adapter.getItemCount() - 1) {
                    // Appends every current entry again, so the list doubles each time the end is
                    // reached; the new entries are the same HistoryItem objects.
                    appList.addAll(appList);
                    // Tells the adapter the item count changed, so the positions the next ticks
                    // target exist.
                    adapter.notifyDataSetChanged();
                }
                // Reposts this same Runnable, which keeps the loop running until onDestroy removes
                // it.
                handler.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * Fetches app entries from the server with a POST carrying the stored app id, turns each
     * element of the response's data array into a HistoryItem, then attaches the adapter and
     * starts auto-scroll. Only the success listener does this; on a network error the strip gets
     * no adapter.
     */
    public void loadAppList() {

        Request<String> request = new StringRequest(Request.Method.POST, "https://203.0.113.10/static_store/service/more_app_by_id", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    // The body must be a JSON object with string fields status, message and
                    // APP_IMAGE and an array named data; a missing field throws into the outer
                    // catch, and no entries are added.
                    JSONObject mainJsonObj = new JSONObject(response.replace("ï»¿", ""));
                    // status and message are only logged; a failure status does not stop parsing.
                    String status = mainJsonObj.getString("status");
                    String message = mainJsonObj.getString("message");
                    String APP_IMAGE = mainJsonObj.getString("APP_IMAGE");
                    Log.e(TAG, "status = " + status + "\nmessage = " + message + "\nAPP_IMAGE = " + APP_IMAGE + "\n");
                    JSONArray jsonArray = mainJsonObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Per-entry try, so one malformed entry is skipped while the rest are
                        // still added.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final String application_name = jsonObject.getString("application_name");
                            final String application_link = jsonObject.getString("application_link");
                            final String icon = jsonObject.getString("icon");
                            Log.e(TAG, "application_name = " + application_name + "\napplication_link = " + application_link + "\nicon = " + icon + "\n");
                            HistoryItem item = new HistoryItem();
                            item.setName(application_name);
                            item.setPath(application_link);
                            // The icon is appended to APP_IMAGE as-is with no separator, e.g.
                            // "img/" + "a.png" gives "img/a.png".
                            item.setImageUrl(APP_IMAGE + icon);
                            appList.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
                // Runs after parsing whether or not it succeeded, so the strip gets an adapter and
                // the scroll loop starts even with an empty list.
                adapter = new HistoryAdapter(getApplicationContext(), appList);
                recyclerView.setAdapter(adapter);
                startAutoScroll();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; no adapter is set and auto-scroll does not start.
                Log.e(TAG, error.toString());
            }
        }) {
            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form parameters in the POST body; app_id is the stored
                // moreAppIdKey value.
                Map<String, String> params = new HashMap<>();
                params.put("app_id", settings.getStoredString(AdPrefs.moreAppIdKey));
                return params;
            }
        };
        // 5000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 5000
        // ms, about 10 s in all before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Builds a new request queue for this call instead of reusing one.
        Volley.newRequestQueue(MainActivity.this).add(request);
    }

    /**
     * Opens the folder screen once writing to external storage is allowed.
     */
    public void checkStoragePermission() {
        // Before API 23, permissions are granted at install, so the folder opens without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openFolder();
            } else {
                // Asks at runtime; the answer reaches onRequestPermissionsResult under code 111,
                // which must match the check there.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            }

        } else {
            openFolder();
        }
    }

    /**
     * Moves to ShowFolder through the same ad dispatch the video, image and series cards use.
     * Status 0 goes through InterstitialAdManager and status 1 through FbInterstitialManager, and
     * both navigate only from their close callbacks. Status 3 navigates at once and bumps the
     * interstitial counter. Any other status does nothing.
     */
    public void openFolder() {
        if (settings.getAdStatus() == 0) {
            InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(MainActivity.this, ShowFolder.class);
                    startActivity(intent);
                }
            });
        } else if (settings.getAdStatus() == 1) {
            FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(MainActivity.this, ShowFolder.class);
                    startActivity(intent);

                }
            });
        } else if (settings.getAdStatus() == 3) {
            // Both parity branches start ShowFolder directly; the parity only decides whether the
            // extra log line is written.
            if (settings.getInterstitialCount() % 2 == 0) {
                startActivity(new Intent(this, ShowFolder.class));
                Log.e("StartAppSDK", "Call");
            } else {
                startActivity(new Intent(this, ShowFolder.class));
            }
            // Incremented after navigation, so the first visit sees the stored starting count.
            settings.incrementInterstitialCount();
            Log.e("StartAppSDK", String.valueOf(settings.getInterstitialCount()));
        }
    }

    /**
     * Two presses within 2000 ms leave the app: the first arms exitPressed and shows a toast, and
     * the second sends the user to the home screen and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (exitPressed) {
            // ACTION_MAIN with CATEGORY_HOME brings up the launcher; NEW_TASK is set because the
            // launcher runs in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            exitPressed = true;
            Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Disarms the flag 2000 ms later, which sets the window for the second press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 2000);
        }
    }

    /**
     * Builds the screen in order: window setup, views and ad settings, the native ad for the
     * stored status, push setup, the app strip with its slowed scroller and data request, then the
     * card listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        nativeAdLayout = findViewById(R.id.native_ad_container);
        templateView = findViewById(R.id.my_template);
        relativeNative = findViewById(R.id.relative_native);
        // settings must exist before the ad-status checks here and before loadAppList or any card
        // listener reads it.
        settings = new AdPrefs(this);
        // Status 0 loads the AdMob native ad and status 1 the Facebook one; any other status loads
        // no native ad.
        if (settings.getAdStatus() == 0) {
            loadAdMobNativeAd();
        } else if (settings.getAdStatus() == 1) {
            loadNativeAd();
        }

        // OneSignal is given a context before its app id is set.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        // Created before loadAppList, so the response callback has a list to fill.
        appList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycle_ad);
        // Overrides smoothScrollToPosition so every smooth scroll in the strip, including the
        // auto-scroll ticks, uses the slower scroller below.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(MainActivity.this) {
                    private static final float SPEED = 4000f;// Change this value to tune the scroll speed

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel: at 480 dpi this is 4000 / 480, about 8.3
                        // ms per pixel, so a 1000 px move takes about 8.3 s.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Called after the layout manager is attached, so the adapter set in the response can lay
        // out at once.
        loadAppList();

        // Tapping a strip entry opens its application_link, read from appList by adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(MainActivity.this, recyclerView, new RecyclerItemTouchListener.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Uri uri = Uri.parse(appList.get(position).path);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // The target activity starts in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the entry's URI.
                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        cardLocal = findViewById(R.id.card_local);
        cardVideos = findViewById(R.id.card_videos);
        cardWeb = findViewById(R.id.card_web);
        cardRate = findViewById(R.id.card_rate);
        cardShare = findViewById(R.id.card_share);
        cardImages = findViewById(R.id.card_images);

        // The folder card goes through the permission check first, so openFolder runs only once
        // write access is confirmed.
        cardLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();

            }
        });

        // Same ad dispatch as openFolder, leading to VideoListActivity.
        cardVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getAdStatus() == 0) {
                    InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (settings.getAdStatus() == 1) {
                    FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                        @Override
                        public void onAdDismissed() {
                            Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                            startActivity(intent);

                        }
                    });
                } else if (settings.getAdStatus() == 3) {
                    if (settings.getInterstitialCount() % 2 == 0) {
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        startActivity(intent);
                        Log.e("StartAppSDK", "Call");
                    } else {
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        startActivity(intent);

                    }
                    settings.incrementInterstitialCount();
                    Log.e("StartAppSDK", String.valueOf(settings.getInterstitialCount()));
                }
            }
        });

        // Same ad dispatch as openFolder, leading to ImageListActivity.
        cardImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getAdStatus() == 0) {
                    InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MainActivity.this, ImageListActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (settings.getAdStatus() == 1) {
                    FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                        @Override
                        public void onAdDismissed() {
                            Intent intent = new Intent(MainActivity.this, ImageListActivity.class);
                            startActivity(intent);

                        }
                    });
                } else if (settings.getAdStatus() == 3) {
                    if (settings.getInterstitialCount() % 2 == 0) {
                        Intent intent = new Intent(MainActivity.this, ImageListActivity.class);
                        startActivity(intent);
                        Log.e("StartAppSDK", "Call");
                    } else {
                        Intent intent = new Intent(MainActivity.this, ImageListActivity.class);
                        startActivity(intent);

                    }
                    settings.incrementInterstitialCount();
                    Log.e("StartAppSDK", String.valueOf(settings.getInterstitialCount()));
                }
            }
        });

        // Same ad dispatch as openFolder, leading to Webseries.
        cardWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getAdStatus() == 0) {
                    InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MainActivity.this, Webseries.class);
                            startActivity(intent);
                        }
                    });
                } else if (settings.getAdStatus() == 1) {
                    FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                        @Override
                        public void onAdDismissed() {
                            Intent intent = new Intent(MainActivity.this, Webseries.class);
                            startActivity(intent);

                        }
                    });
                } else if (settings.getAdStatus() == 3) {
                    if (settings.getInterstitialCount() % 2 == 0) {
                        Intent intent = new Intent(MainActivity.this, Webseries.class);
                        startActivity(intent);
                        Log.e("StartAppSDK", "Call");
                    } else {
                        Intent intent = new Intent(MainActivity.this, Webseries.class);
                        startActivity(intent);

                    }
                    settings.incrementInterstitialCount();
                    Log.e("StartAppSDK", String.valueOf(settings.getInterstitialCount()));
                }
            }
        });

        cardRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Shares a plain-text message with this app's store page link through a system chooser;
        // any exception is swallowed and the tap does nothing.
        cardShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareText = "\nInstall this beautiful app to enjoy video." + "\n\n";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception ignored) {

                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        // stops the strip's endless scroll, which would otherwise hold this activity
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles the answer to the request that checkStoragePermission sends with code 111.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // An empty result array means the request was interrupted, and that is treated as a
            // denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.e("TAG", "@@@ PERMISSIONS grant");
                // Checks the permission once more before opening the folder screen.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    openFolder();
                } else {
                    Log.e("TAG", "@@@ PERMISSIONS Denied");

                }
            } else {
                Log.e("TAG", "@@@ PERMISSIONS Denied");
                Toast.makeText(this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }


}
