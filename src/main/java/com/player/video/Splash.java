/*
 * Shows the splash layout, fetches an ad configuration as JSON from the address returned by the
 * native AdUrl(), and hands control to Start_Activity. onCreate sets up push messaging, creates
 * the AdPrefs store and starts the request. The Volley response handler parses the reply, saves
 * the ad status and ad unit ids into AdPrefs, starts the interstitial classes for status "0" or
 * "1", and opens the next screen. On a network error, a non-cancelable dialog offers Retry, which
 * repeats the request, or Not now, which closes the activity. The saved status is what the later
 * screens read to choose which ad network to show.
 */
package com.player.video;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.onesignal.OneSignal;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    String logTag  = "SplashScreen";

    /**
     * Created in onCreate before loadAdConfig runs, so it is set whenever the response handler
     * writes to it.
     */
    AdPrefs adConfig;

    static {
        // Runs once when the class is initialised, so the library backing the native methods below
        // is loaded before any of them can be called.
        System.loadLibrary("native-lib");
    }

    public native static String ImageUrl();
    public native static String VideoUrl();
    public native static String WebUrl();
    /**
     * Implemented in the native library; loadAdConfig uses its result as the request address.
     */
    public native static String AdUrl();

    /**
     * Fills the dialog layout with the given title and message. The dialog cannot be cancelled
     * with back or an outside tap, so the user must pick one of its two buttons.
     */
    public void showErrorDialog(String title, String msg){

        final View view = getLayoutInflater().inflate(R.layout.alter_no_internet, null);

        final TextView btn_retry = view.findViewById(R.id.btn_retry);
        final TextView btn_notnow = view.findViewById(R.id.btn_notnow);
        final TextView txt_title = view.findViewById(R.id.txt_title);
        final TextView txt_msg = view.findViewById(R.id.txt_msg);

        txt_title.setText(title);
        txt_msg.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Applied after show() so the width and height act on the dialog's created window, sizing
        // it to its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts a whole new request with a new request queue, so repeated failures can
                // reopen this dialog any number of times.
                loadAdConfig();
            }
        });

        btn_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the splash; on this path no next screen is opened.
                finish();
            }
        });

    }

    /**
     * Sends one GET request. Volley delivers both listeners on the main thread, so the handlers
     * run only after onCreate has returned. The success handler ends by opening Start_Activity,
     * also when JSON parsing fails.
     */
    public void loadAdConfig(){

        Request<String> stringRequest = new StringRequest(AdUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(logTag, response);

                        try {
                            // Removes that three-character sequence wherever it appears in the
                            // body before parsing. A reply that is not JSON throws JSONException
                            // and skips to the catch.
                            JSONObject jObj = new JSONObject(response.replace("\u00ef\u00bb\u00bf",""));
                            // Every key read here and below must be present, or getString throws.
                            // In that case nothing is saved, because all reads finish before the
                            // first write to adConfig.
                            String status = jObj.getString("status");

                            String message = jObj.getString("message");

                            JSONObject ads = jObj.getJSONObject("ads");

                            String g_app_id = ads.getString("g_app_id");
                            String banner = ads.getString("banner");
                            String interstrial = ads.getString("interstrial");
                            String gl_native_key = ads.getString("gl_native_key");

                            String fb_banner = ads.getString("fb_banner");
                            String fb_interstrial = ads.getString("fb_interstrial");
                            String native_ = ads.getString("native");

                            String ads_status = ads.getString("ads_status");

                            String version = ads.getString("version");

                            String more_app_id = ads.getString("more_app_id");

                            // Stored as an int, so "1" becomes 1; the later screens compare the
                            // stored value with 0, 1 and 3.
                            adConfig.setAdStatus(Integer.parseInt(ads_status));

                            adConfig.saveAdIds(g_app_id, banner, interstrial, gl_native_key, fb_banner, fb_interstrial, native_, more_app_id);

                            // The string compare picks the network: "0" starts the Mobile Ads SDK
                            // with g_app_id and both interstitial managers, "1" starts the two
                            // Facebook interstitial classes, and "2" or any other value starts
                            // nothing.
                            if(ads_status.equals("0")){
                                com.google.android.gms.ads.MobileAds.initialize(Splash.this, g_app_id);

                                InterstitialAdManager.getInstance().init(Splash.this);
                                SimpleInterstitialAdManager.getInstance().init(Splash.this);
                            }
                            else if(ads_status.equals("1")){

                                FbInterstitialManager.getInstance().initialize(Splash.this);
                                FbInterstitialLoader.getInstance().initialize(Splash.this);

                            }
                            else if(ads_status.equals("2")){
                                // nothing is initialised for this status
                            }

                        } catch (JSONException e){
                            // A parse failure is only logged; control still falls through to
                            // opening the next screen, without anything saved by this call.
                            e.printStackTrace();
                            Log.e("responseData",e.toString());
                        }

                        // Go Next
                        Intent intent = new Intent(Splash.this, Start_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                } ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Each listed error type shows the retry dialog with its own title, and any
                        // other type the general one.
                        if (e instanceof NetworkError){
                            showErrorDialog("No Intenet Connection !","Check your connection and \n try again.");
                        }
                        else if(e instanceof ServerError){
                            showErrorDialog("Server Error !","Check your connection and \n try again.");
                        }
                        else if(e instanceof AuthFailureError){
                            showErrorDialog("Authentication Error !","Check your connection and \n try again.");
                        }
                        else if(e instanceof NoConnectionError){
                            showErrorDialog("Server Coonection Error !","Check your connection and \n try again.");
                        }
                        else if(e instanceof TimeoutError){
                            showErrorDialog("Connection Timeout error !","Check your connection and \n try again.");
                        }
                        else {
                            showErrorDialog("Connection Error !","Check your connection and \n try again.");
                        }
                        VolleyLog.d(logTag, "Error: " + e.getMessage());
                    }
                });

        // Worked timing under Volley's DefaultRetryPolicy: the first attempt waits 10000 ms, and
        // the single retry waits 10000 + 10000 × 1.0 = 20000 ms. The error dialog can therefore
        // appear about 30 seconds after the request starts.
        int socketTimeout = 10000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);

        // A new queue is created on each call, including each Retry.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Must come before loadAdConfig, whose response handler writes to adConfig.
        adConfig = new AdPrefs(this);
        // The request runs in the background. The ad SDK settings below are applied before its
        // response can be handled, because the handler waits for the main thread.
        loadAdConfig();

        // Facebook Audience Network
        AudienceNetworkAds.initialize(this);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        AdSettings.addTestDevice("9afb62a5-3353-42bd-b810-1a24b8d721e2");

        // Test Device ID Admob
        List<String> testDevices = Arrays.asList("ECADBF48C9DBC9D10FF6C8BBE0A6C65A");

        // Registers fixed test device ids with the Mobile Ads SDK, so ad requests from those
        // devices are marked as test requests.
        com.google.android.gms.ads.RequestConfiguration.Builder builder = new com.google.android.gms.ads.RequestConfiguration.Builder();
        builder.setTestDeviceIds(testDevices);
        com.google.android.gms.ads.MobileAds.setRequestConfiguration(builder.build());

    }
}
