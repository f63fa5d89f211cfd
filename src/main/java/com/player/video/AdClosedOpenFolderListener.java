/*
 * Opens All_video_show for a tapped folder once InterstitialAdManager finishes, either after the
 * ad closes or right away when no ad is shown. It reads the context, file list, folder names and
 * position from the wrapped FolderClickListener.
 */
package com.player.video;

import android.content.Intent;

class AdClosedOpenFolderListener implements InterstitialAdManager.AdClosedCallback {

    final FolderClickListener clickListener;

    AdClosedOpenFolderListener(FolderClickListener folderClickListener) {
        this.clickListener = folderClickListener;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(this.clickListener.folderAdapter.context, All_video_show.class);
        intent.putExtra("fileList", this.clickListener.folderList);
        // The stored position indexes the adapter's current folderNames, so it must still be in
        // range when the ad closes.
        intent.putExtra("folder", this.clickListener.folderAdapter.folderNames.get(this.clickListener.position));
        this.clickListener.folderAdapter.context.startActivity(intent);
    }
}
