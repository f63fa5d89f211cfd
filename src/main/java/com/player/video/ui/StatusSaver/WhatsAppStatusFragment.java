/*
 * Scans a fixed status folder for .mp4 files and shows them in a two-column grid with
 * pull-to-refresh. onCreateView binds the views and starts the first load, and each pull starts
 * loadStatuses again. The background step only fills a list of StatusInfo items. onPostExecute
 * runs on the main thread and does the rest: it builds a second list with "ad" placeholders mixed
 * in, makes a new adapter and span lookup, and stops the refresh spinner. When the folder is
 * absent, a message and a snackbar show instead.
 */
package com.player.video.ui.StatusSaver;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as its SwipeRefreshLayout's listener, so a pull gesture arrives at onRefresh.
 */
public class WhatsAppStatusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    GridLayoutManager gridLayoutManager;

    RecyclerView recyclerView;

    TextView messageView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Replaced with a new list at the start of every load.
     */
    ArrayList<StatusInfo> statusItems;
    /**
     * One list reused by every load; it is cleared before refilling, so it holds only the latest
     * scan's rows and placeholders.
     */
    ArrayList<StatusInfo> adapterItems=new ArrayList<>();


    @Override
    public void onRefresh() {
        loadStatuses();
    }

    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    public void hideRefreshIndicator() {
        stopRefreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.fragment_whats_app_status_videos,container,false);
        recyclerView=view.findViewById(R.id.rv_status);
        swipeRefresh = view.findViewById(R.id.contentView);
        swipeRefresh.setOnRefreshListener(this);
        messageView=view.findViewById(R.id.textView);

        // Tells RecyclerView that item changes do not alter its own size.
        recyclerView.setHasFixedSize(true);

        // Must run after the views above are assigned, because both the result step and the
        // missing-folder branch use messageView, recyclerView and swipeRefresh.
        loadStatuses();

        return view ;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadStatuses()
    {
        statusItems=new ArrayList<>();
        File statusDirectory = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
        if (statusDirectory.exists()) {
            File [] listed = statusDirectory.listFiles(); //Getting all files in the status directory
            // null when the folder can't be listed, which then counts as empty
            final File [] sfile = listed == null ? new File[0] : listed;
            Log.d("Files", "Size: "+ sfile.length);
            // A one-element array, because the anonymous task can't assign a captured local but
            // can change an array slot.
            final String [] mediastatus = {""};

            new AsyncTask<Void, Void, Void>() {
                // this scan's own list, which a later load's new list does not replace
                final ArrayList<StatusInfo> statusItems = WhatsAppStatusFragment.this.statusItems;

                @Override
                protected Void doInBackground(Void... voids) {
                    for (int i = 0; i < sfile.length; i++) {
                        Log.d("Files", "FileName:" + sfile[i].getName());
                        Log.d("Files", "FileName:" + sfile[i].getName().substring(0,sfile[i].getName().length() - 4));
                        // Only names ending in .mp4 become items; other files in the folder are
                        // skipped.
                        if(sfile[i].getName().endsWith(".mp4")){
                     mediastatus[0] ="/storage/emulated/0/WhatsApp/Media/.Statuses/"+sfile[i].getName();
                    // The title drops the last four characters, e.g. "clip.mp4" becomes "clip";
                    // the path is the folder plus the name, and kind is 0.
                    StatusInfo mStatusItem=new StatusInfo(sfile[i].getName().substring(0,sfile[i].getName().length() - 4),mediastatus[0],0);
                    statusItems.add(mStatusItem);}}
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // An empty scan shows the message but still goes on to set an empty adapter
                    // below.
                    if(statusItems.toArray().length<=0)
                    {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText("No Status Available \n Check Out some Status & come back again...");
                    }
                    else {
                        messageView.setVisibility(View.GONE);
                    }

                    // A new two-column manager is made on each load and replaces the previous one.
                    gridLayoutManager = new GridLayoutManager(getActivity(),2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapterItems.clear();

                    // an "ad" placeholder goes before every sixth status
                    for (int i = 0; i < statusItems.size(); i++) {
                        // Indices 0, 6, 12 and so on get a placeholder first; for 7 statuses the
                        // list is ad, s0 to s5, ad, s6, 9 entries.
                        if (i % 6 != 0) {
                            // Copies path, title and kind into a new object rather than reusing
                            // the scanned item.
                            StatusInfo mstatusInfo = new StatusInfo();
                            mstatusInfo.setPath(statusItems.get(i).getPath());
                            mstatusInfo.setTitle(statusItems.get(i).getTitle());
                            mstatusInfo.setKind(statusItems.get(i).getKind());
                            adapterItems.add(mstatusInfo);
                        } else {
                            StatusInfo statusInfo1 = new StatusInfo();
                            // The placeholder carries only the path "ad" and no title or kind.
                            statusInfo1.setPath("ad");
                            adapterItems.add(statusInfo1);
                            StatusInfo statusInfo = new StatusInfo();
                            statusInfo.setPath(statusItems.get(i).getPath());
                            statusInfo.setTitle(statusItems.get(i).getTitle());
                            statusInfo.setKind(statusItems.get(i).getKind());
                            adapterItems.add(statusInfo);
                        }
                    }

                    final StatusVideoAdapter adapter = new StatusVideoAdapter(getActivity(),adapterItems);
                    // items of view type 1 span both columns
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position)
                        {
                            // The lookup asks the adapter for each position's view type, so the
                            // span follows whatever type the adapter reports there.
                            switch (adapter.getItemViewType(position))
                            {
                                case 1:
                                    return 2;
                                default:
                                    return 1;
                            }
                        }
                    });

                    recyclerView.setAdapter(adapter);
                    recyclerView.setAdapter(adapter);
                    // Runs only after the grid is built, so the spinner stays visible through the
                    // background scan.
                    hideRefreshIndicator();

                }

            }.execute();
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText("No Status Available \n Check Out some Status & come back again...");
            // Uses the activity's content view as the snackbar anchor, so the fragment must be
            // attached when this runs.
            Snackbar.make(getActivity().findViewById(android.R.id.content), "WhatsApp Not Installed", Snackbar.LENGTH_SHORT).show();
            // With a scan, this runs once onPostExecute has filled the grid.
            hideRefreshIndicator();
        }
    }



}
