/*
 * Opens ImageViewActivity after an interstitial closes. It passes the id and image of the item at
 * the listener's stored position, read from the adapter's list when the ad closes.
 */
package com.player.video.images;

import android.content.Intent;

import com.player.video.InterstitialAdManager;

class ImageOpenCallback implements InterstitialAdManager.AdClosedCallback {
    final ItemClickListener listener;

    ImageOpenCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(listener.adapter.context, ImageViewActivity.class);
        intent.putExtra("id", listener.adapter.items.get(listener.position).getId());
        intent.putExtra("image", listener.adapter.items.get(listener.position).getImage());
        listener.adapter.context.startActivity(intent);
    }
}
