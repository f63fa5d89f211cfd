/*
 * Lists apps as a Glide-loaded icon plus a name. Tapping either view reports the item's path, a
 * fixed action string and the position to the MoreAppItemListener supplied by the creator.
 * MoreAppDialog is that listener and opens the link. The item list is held by reference, so
 * changes made by its owner show up on the next bind.
 */
package com.player.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.newxvideoplayer.xvideoplayertwo.R;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

   ArrayList<HistoryItem> items;
    Context context;
    MoreAppAdapter.MoreAppItemListener listener;
    public MoreAppAdapter(ArrayList<HistoryItem> items, Context context,MoreAppItemListener listener) {
        this.items = items;
        this.context=context;
        this.listener=listener;
    }


    /**
     * Implemented by MoreAppDialog, which uses only url; action and index are passed along but
     * never read there.
     */
    public interface MoreAppItemListener{
        void onItemAction(String url,String action,int index);
    }
    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;


        public MoreAppViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.moreapp_img2);
            nameView=itemView.findViewById(R.id.moreApp_name2);

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, final int position) {
        // Loaded with no placeholder, so a recycled row may briefly show the previous icon until
        // the new one arrives.
        Glide.with(this.context).load(items.get(position).imageUrl).into(holder.imageView);

        holder.nameView.setText(items.get(position).name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name and the icon share the same action, so a tap on either one reports the
                // same path, string and index.
                listener.onItemAction(items.get(position).path,"dwonload",position);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemAction(items.get(position).path,"dwonload",position);
            }
        });
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.more_app_item, parent, false);
        MoreAppViewHolder viewHolder = new MoreAppViewHolder(itemView);
        return viewHolder;
    }



}
