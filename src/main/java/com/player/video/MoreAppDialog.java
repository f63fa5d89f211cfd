/*
 * Shows a titleless dialog with a transparent window. On creation it POSTs the stored more-app id
 * to a remote service with Volley, turns the JSON reply into HistoryItem rows and shows them
 * through MoreAppAdapter. The dialog is also the adapter's item listener, so a tap opens that
 * app's link as a browsable VIEW intent. onCreate must set up recyclerView and adCounterPrefs
 * before fetchMoreApps runs, because the request body and the response handler use both. Each
 * fetch builds its own request queue, and both response listeners stop it.
 */
package com.player.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppDialog extends Dialog implements MoreAppAdapter.MoreAppItemListener {

    AdPrefs adCounterPrefs;
    /**
     * Filled by the response handler and handed to MoreAppAdapter by reference. Rows are only
     * appended here, never cleared.
     */
    ArrayList<HistoryItem> apps=new ArrayList<>();
    public Activity activity;
    RecyclerView recyclerView;
    ImageView backButton;
    MoreAppAdapter adapter;
    String imageBaseUrl;
    String iconPath;
    String iconUrl;
    String appName;
    String appLink;
    RequestQueue queue;


    public MoreAppDialog(Activity activity) {
        super(activity);
        this.activity=activity;

    }

    @Override
    public void onItemAction(String url, String action, int index) {
        // Opens the link in a separate task with no history entry. If no activity matches, it
        // tries again with a plain browsable intent without those flags.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try{
            activity.startActivity(intent);
        }catch(ActivityNotFoundException e){
            Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fallback.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(fallback);
        }


    }



    public void fetchMoreApps(){
        Request<String> postrequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/static_store/service/more_app_by_id",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue exists for this single request, so it is stopped as soon as a
                        // reply arrives and its dispatcher threads end.
                        queue.stop();
                        Log.d("ContentValues", response);


                        try {
                            JSONObject jObj = new JSONObject(response);
                            try {
                                String status = jObj.getString("status");
                                // A status of "0" does nothing: no toast, no dismiss, and the list
                                // stays empty. Any other status is treated as success.
                                if (status.equalsIgnoreCase("0")) {


                                }else {
                                    // A missing APP_IMAGE or data key throws JSONException before
                                    // any row is added; the exception is only logged.
                                    imageBaseUrl=jObj.getString("APP_IMAGE");

                                JSONArray jsonArray =jObj.getJSONArray("data");
                                    // A missing key in any entry aborts the loop. Entries already
                                    // added stay in apps, but the adapter is never set, so nothing
                                    // appears.
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                                        appName=jsonObject.getString("application_name");
                                        appLink=jsonObject.getString("application_link");
                                        iconPath=jsonObject.getString("icon");
                                        // Icon urls are built by plain concatenation with no
                                        // separator added. For example, base "a/" and icon "b.png"
                                        // give "a/b.png", while base "a" gives "ab.png".
                                        iconUrl=imageBaseUrl+iconPath;
                                        apps.add(new HistoryItem(iconUrl,appName,appLink));


                            }

                                    // An empty data array shows a toast and then closes the dialog
                                    // through onBackPressed.
                                    if (apps.size()==0){
                                        Toast.makeText(activity,"No More App Found !!",Toast.LENGTH_SHORT).show();
                                        onBackPressed();
                                    }else {
                                        adapter=new MoreAppAdapter(apps,activity,MoreAppDialog.this);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON error
                                e.printStackTrace();
                                Log.e("responseData", e.toString());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("responseData", e.toString());
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the queue is stopped and the error is only logged,
                // so the dialog stays open with an empty list.
                queue.stop();

                VolleyLog.d("ContentValues", "Error: " + error.getMessage());
            }


        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String,String>();

                // Volley calls getParams when it builds the POST body, after queue.add, so
                // adCounterPrefs must already exist; onCreate sets it before the fetch starts.
                params.put("app_id", adCounterPrefs.getStoredString(AdPrefs.moreAppIdKey));


                return params;
            }
        };

        // Adding the string request to the queue

        postrequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1f));
        // the queue serves this one request, and each listener stops it
        queue = Volley.newRequestQueue(activity);
        // The retry policy gives a 10 s timeout, one retry and a backoff multiplier of 1, so the
        // retry also waits 10 s, up to about 20 s in all. queue is assigned before add, so both
        // listeners, which run later, always see it.
        queue.add(postrequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_app_dialog);
        recyclerView = findViewById(R.id.more_app);
        backButton = findViewById(R.id.back);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        // Must be created before fetchMoreApps, because the request parameters read the stored app
        // id from it.
        adCounterPrefs=new AdPrefs(activity);

        // The fetch runs asynchronously, so the list stays empty until the reply arrives after the
        // dialog is already showing.
        fetchMoreApps();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The transparent window background leaves only the layout's own drawing visible around
        // the content.
        getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }
}
