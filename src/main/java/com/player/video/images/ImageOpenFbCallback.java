/*
 * Starts the image viewer for the row held by an ItemClickListener once the Facebook interstitial
 * closes.
 */
package com.player.video.images;

import android.content.Intent;

import com.player.video.FbInterstitialManager;

/**
 * Opens the clicked row's image after the Facebook interstitial is dismissed, reading the list at
 * the stored position.
 */
class ImageOpenFbCallback implements FbInterstitialManager.OnAdDismissedListener {
    /**
     * Supplies the adapter, that adapter's context and list, and the tapped position.
     */
    final ItemClickListener listener;

    ImageOpenFbCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissed() {
        Intent intent = new Intent(listener.adapter.context, ImageViewActivity.class);
        // The item is looked up only when the ad closes, so the position must still be valid in
        // the adapter's list at that moment.
        intent.putExtra("id", listener.adapter.items.get(listener.position).getId());
        intent.putExtra("image", listener.adapter.items.get(listener.position).getImage());
        listener.adapter.context.startActivity(intent);
    }
}
