/*
 * Shows each entry's link as the text of a one-line row. A tap opens the link with an ACTION_VIEW
 * intent, and a toast shows when no app can handle it.
 */
package com.player.video.webSeries;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per series showing its link; a tap opens the link the way MainActivity's more-apps rows
 * open theirs.
 */
public class WebSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<WebSeries> items;

    public WebSeriesAdapter(Context context, List<WebSeries> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of this platform layout is a TextView, which the bind method casts to.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String link = items.get(position).getLink();
        ((TextView) holder.itemView).setText(link);
        // The listener is set again on every bind, so a recycled row opens its current link.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                // NEW_TASK lets the start work even when the context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only a missing handler is caught; in that case the row just shows the toast.
                Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
            }
        });
    }
}
