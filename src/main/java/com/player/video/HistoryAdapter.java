/*
 * Shows a list of HistoryItem rows, each with its name as scrolling-capable text and an image that
 * Glide loads from imageUrl. The adapter keeps the list it is given by reference and reads it
 * again on every bind and count. No click handling is attached here.
 */
package com.player.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<HistoryItem> items;
    private Context context;

    public HistoryAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;


    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not recycled between different rows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        ImageView iconView;



        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            // Selecting the TextView is what lets a marquee-ellipsized label scroll without the
            // view having focus.
            nameView.setSelected(true);
            iconView = itemView.findViewById(R.id.icon);


        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        final HistoryItem item = items.get(position);
        holder.nameView.setText(item.name);
        // centerCrop fills the icon bounds, and the launcher icon shows until the image finishes
        // loading.
        Glide.with(this.context).load(item.imageUrl).centerCrop().placeholder(R.mipmap.ic_launcher_foreground).into(holder.iconView);

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params while
        // leaving attaching to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(itemView);
        return viewHolder;
    }



}
