/*
 * Handles a tap on a folder row by choosing an ad path from the stored ad status. Status 0 goes
 * through InterstitialAdManager and status 1 through FbInterstitialManager, and each opens
 * All_video_show from its close or dismiss callback. Status 3 opens the folder at once and
 * advances the interstitial count. Any other status does nothing.
 */
package com.player.video;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class FolderClickListener implements View.OnClickListener {
    final FolderAdapter folderAdapter;
    final ArrayList folderList;
    final int position;

    FolderClickListener(FolderAdapter folderAdapter, ArrayList folderList, int position) {
        this.folderAdapter = folderAdapter;
        this.folderList = folderList;
        this.position = position;
    }

    public void onClick(View view) {
        // The status is read again for each comparison instead of once, so each branch test sees
        // the stored value at that moment.
        if (this.folderAdapter.adCounter.getAdStatus() == 0) {
            InterstitialAdManager.getInstance().showAd(new AdClosedOpenFolderListener(this));
        } else if (this.folderAdapter.adCounter.getAdStatus() == 1) {
            FbInterstitialManager.getInstance().showAd(new AltAdClosedOpenFolderListener(this));
        }

        else if (this.folderAdapter.adCounter.getAdStatus() == 3) {
            // Both branches start the same activity with the same extras; the parity of the count
            // only decides whether the extra log line is written.
            if (this.folderAdapter.adCounter.getInterstitialCount() % 2 == 0) {
                Intent intent = new Intent(this.folderAdapter.context, All_video_show.class);
                intent.putExtra("fileList", this.folderList);
                intent.putExtra("folder", this.folderAdapter.folderNames.get(this.position));
                this.folderAdapter.context.startActivity(intent);
                Log.e("StartAppSDK", "Call");
            } else {
                Intent intent2 = new Intent(this.folderAdapter.context, All_video_show.class);
                intent2.putExtra("fileList", this.folderList);
                intent2.putExtra("folder", this.folderAdapter.folderNames.get(this.position));
                this.folderAdapter.context.startActivity(intent2);
            }
            // The count advances after every status-3 tap, so the parity alternates. For example,
            // count 4 takes the even branch and the next tap sees 5.
            this.folderAdapter.adCounter.incrementInterstitialCount();
            Log.e("StartAppSDK", String.valueOf(this.folderAdapter.adCounter.getInterstitialCount()));
        }
    }
}
