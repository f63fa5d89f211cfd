/*
 * Scans the status folder for .jpg files when the view is created and on every pull-to-refresh.
 * Each scan builds a new list with ad placeholders and binds it to a fresh adapter in a two-column
 * grid. A message shows when no picture is found, and the refresh spinner is stopped at the end of
 * each scan.
 */
package com.player.video.ui.StatusSaver;

import android.os.Bundle;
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

/**
 * The "Picture" tab: the image statuses (.jpg) of the WhatsApp status folder, listed the way
 * WhatsAppStatusFragment lists the videos, with an "ad" placeholder before every sixth one. The
 * rows go to PictureAdapter, which reads each file's path from getTitle().
 */
public class PicturesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_app_save_pictures, container, false);
        recyclerView = view.findViewById(R.id.rv_status);
        swipeRefresh = view.findViewById(R.id.contentView);
        swipeRefresh.setOnRefreshListener(this);
        messageView = view.findViewById(R.id.textView);
        // The views are looked up first, since loadStatuses uses all three of them.
        loadStatuses();
        return view;
    }

    @Override
    public void onRefresh() {
        loadStatuses();
    }

    public void loadStatuses() {
        ArrayList<StatusInfo> items = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, and the loop treats that
        // as no files; the order of the files is not guaranteed.
        File[] files = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/").listFiles();
        int pictures = 0;
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".jpg")) {
                // The count is tested before it grows, so a placeholder goes before the 1st, 7th
                // and 13th picture; eight pictures give ad, six pictures, ad, two pictures, ten
                // rows in all.
                if (pictures++ % 6 == 0) {
                    StatusInfo placeholder = new StatusInfo();
                    placeholder.setPath("ad");
                    items.add(placeholder);
                }
                items.add(new StatusInfo(file.getPath(), file.getName(), 0));
            }
        }
        // Only .jpg files count, so a folder that holds only other files still shows the message.
        messageView.setVisibility(pictures == 0 ? View.VISIBLE : View.GONE);
        messageView.setText("No Status Available \n Check Out some Status & come back again...");

        final PictureAdapter adapter = new PictureAdapter(requireContext(), items);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of view type 1 take both columns, and the rest take one.
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Ends the pull-to-refresh spinner that was started by the gesture that called onRefresh.
        swipeRefresh.setRefreshing(false);
    }
}
