/*
 * Scans one fixed statuses folder for files ending in .jpg, gif or .mp4 and shows them in a
 * two-column grid through PictureAdapter, with a full-width ad row before every sixth item. The
 * folder is listed on the UI thread. The matching files become StatusInfo entries in an
 * AsyncTask's background step, and onPostExecute rebuilds the empty message, grid and adapter.
 * View creation and swipe-to-refresh run the same load. The refresh indicator stops once a load
 * finishes or when the folder is missing.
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

import com.newxvideoplayer.xvideoplayertwo.R;

import java.io.File;
import java.util.ArrayList;

public class StatusPicturesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    /**
     * statusItems is replaced with a new list on every load. gridItems is one list kept for the
     * fragment's lifetime and cleared and refilled each time, and the current adapter holds it by
     * reference.
     */
    ArrayList<StatusInfo> statusItems, gridItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whats_app_save_pictures, container, false);
        recyclerView = v.findViewById(R.id.rv_status);
        refreshLayout = v.findViewById(R.id.contentView);
        refreshLayout.setOnRefreshListener(this);
        emptyText = v.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        loadStatuses();
        return v;
    }

    public void finishRefresh() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Each swipe starts a full rescan; a scan that is already running is not cancelled.
        loadStatuses();
    }


    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        statusItems = new ArrayList<>();
        String folderPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
        File directory = new File(folderPath);
        if (directory.exists()) {
            File[] listed = directory.listFiles();
            // null when the folder can't be listed, which then counts as empty
            File[] files = listed == null ? new File[0] : listed;
            Log.d("Files", "Size: " + files.length);
            // A one-element array lets the anonymous task write the current path, since captured
            // locals must be effectively final.
            final String[] name = {""};
            new AsyncTask<Void, Void, Void>() {
                // this scan's own list, which a later load's new list does not replace
                final ArrayList<StatusInfo> statusItems = StatusPicturesFragment.this.statusItems;

                @Override
                protected Void doInBackground(Void... voids) {
                    for (int i = 0; i < files.length; i++) {
                        Log.d("Files", "FileName:" + files[i].getName());
                        Log.d("Files", "FileName:" + files[i].getName().substring(0, files[i].getName().length() - 4));
                        if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith("gif") || files[i].getName().endsWith(".mp4")) {
                            name[0] = folderPath + files[i].getName();
                            // The constructor gets the full path, the name with its last four
                            // characters dropped ("abc.jpg" gives "abc"), and kind 0 for every
                            // entry.
                            StatusInfo item = new StatusInfo(name[0], files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                            statusItems.add(item);
                        }
                    }

                    return null;
                }

                @SuppressLint("StaticFieldLeak")
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // An empty scan still continues below, so the grid gets an adapter with no
                    // rows.
                    if (statusItems.toArray().length <= 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                    layoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                    // Clearing on the UI thread drops the previous load's rows before the new ones
                    // are appended.
                    gridItems.clear();

                    // An ad placeholder is inserted before every sixth status.
                    for (int i = 0; i < statusItems.size() ; i++) {
                        // With 13 statuses, ad rows go to grid positions 0, 7 and 14, for 16 rows
                        // in all. Each status is copied into a new StatusInfo carrying its path,
                        // title and kind.
                        if (i % 6 == 0){
                            StatusInfo item = new StatusInfo();
                            item.setPath("ad");
                            gridItems.add(item);
                            StatusInfo item1 = new StatusInfo();
                            item1.setPath(statusItems.get(i).getPath());
                            item1.setTitle(statusItems.get(i).getTitle());
                            item1.setKind(statusItems.get(i).getKind());
                            gridItems.add(item1);

                        }else {
                            StatusInfo item = new StatusInfo();
                            item.setPath(statusItems.get(i).getPath());
                            item.setTitle(statusItems.get(i).getTitle());
                            item.setKind(statusItems.get(i).getKind());
                            gridItems.add(item);
                        }
                    }
                    PictureAdapter adapter = new PictureAdapter(getActivity(),gridItems);
                    // Ad rows span both grid columns.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public int getSpanSize(int position) {
                            // The span follows the adapter's view type, so any entry whose path is
                            // "ad" takes both columns.
                            if(adapter.getItemViewType(position)==1){
                                return 2;
                            }else {
                                return 1;
                            }

                        }

                    });
                    recyclerView.setAdapter(adapter);
                    finishRefresh();
                }
            }.execute();
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Status Available \n Check Out some Status & come back again...");
            // With a scan, the refresh indicator stops once onPostExecute has filled the grid.
            finishRefresh();
        }
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }
}
