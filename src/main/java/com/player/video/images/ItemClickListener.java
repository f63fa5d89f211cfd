/*
 * Handles a tap on an image row by choosing a path from the stored ad status. Status 0 shows a
 * Google interstitial and status 1 a Facebook interstitial, and each opens the image viewer
 * through a callback once the ad closes. Status 3 opens the viewer at once and increments a stored
 * interstitial counter, and any other status does nothing.
 */
package com.player.video.images;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.player.video.FbInterstitialManager;
import com.player.video.InterstitialAdManager;

class ItemClickListener implements View.OnClickListener {
     final ImageAdapter adapter;
     /**
      * Captured at bind time and used to index the adapter's list when the row is tapped.
      */
     final int position;

    ItemClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.config. getAdStatus()==0) {
            InterstitialAdManager.getInstance().showAd(new ImageOpenCallback(this));
        }else if(adapter.config. getAdStatus()==1) {
            FbInterstitialManager.getInstance().showAd(new ImageOpenFbCallback(this));
        }else if(adapter.config.getAdStatus() == 3){
            // Both parities open the viewer the same way, and only the even case logs. For
            // example, a count of 4 takes the first branch and then becomes 5.
            if (adapter.config.getInterstitialCount() % 2 == 0){
                Intent intent = new Intent(adapter.context, ImageViewActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("image", adapter.items.get(position).getImage());
                adapter.context.startActivity(intent);
                Log.e("StartAppSDK", "Call" );
            }else{
                Intent intent = new Intent(adapter.context, ImageViewActivity.class);
                intent.putExtra("id", adapter.items.get(position).getId());
                intent.putExtra("image", adapter.items.get(position).getImage());
                adapter.context.startActivity(intent);
            }
            // Incremented after the viewer starts, so the next tap sees the opposite parity.
            adapter.config.incrementInterstitialCount();
            Log.e("StartAppSDK", String.valueOf(adapter.config.getInterstitialCount()));
        }
    }
}
