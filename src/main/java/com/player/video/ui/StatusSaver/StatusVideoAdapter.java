/*
 * Backs a RecyclerView of saved status media mixed with native ad rows: entries whose path is "ad"
 * get an ad layout, and every other entry gets a thumbnail card with download and share controls.
 * Ad rows are filled on each bind by either the Google Mobile Ads or the Facebook Audience Network
 * loader, chosen by the ad status read from AdPrefs. Downloads copy the media into a folder picked
 * by the item's kind, shares send it through a system chooser, and both bump a counter kept in
 * shared preferences. Tapping a card opens VIdeoViewerActivity, after an interstitial for statuses
 * 0 and 1 or directly for status 3.
 */
package com.player.video.ui.StatusSaver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.FbInterstitialManager;
import com.player.video.InterstitialAdManager;
import com.player.video.TemplateView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * The adapter keeps the caller's list object itself, so the caller's changes to it show here once
 * the adapter is notified.
 */
public class StatusVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound used by updateCounter: once the stored counter exceeds this value, the next
     * update resets it to 0.
     */
    public int maxCount = 6;
    AdPrefs adSettings;

    /**
     * Mixed list of media and ad placeholders; an entry whose path equals "ad" is rendered as an
     * ad row.
     */
    private ArrayList<StatusInfo> items;

    /**
     * Used for ad loading, preferences, toasts, Glide and starting activities, so it must be able
     * to start activities.
     */
    private Context context;

    public StatusVideoAdapter(Context context, ArrayList<StatusInfo> items) {
        this.items = items;
        this.context = context;
        adSettings = new AdPrefs(context);
    }

    private void loadNativeAd(NativeAdLayout adContainer) {
        // The placement id comes from AdPrefs under nativeAdKey; the listener is attached only
        // when loadAd is called below.
        NativeAd nativeAd = new NativeAd(context, adSettings.getStoredString(AdPrefs.nativeAdKey));
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("VIDEOAdaptor", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("VIDEOAdaptor", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is made visible only once an ad arrives; on error it keeps
                // whatever visibility the layout gave it.
                adContainer.setVisibility(View.VISIBLE);
                Log.d("VIDEOAdaptor", "Native ad is loaded and ready to be displayed!");

                // Create a native ad view
                View adView = NativeAdView.render(context, nativeAd);

                // Convert dp to pixels
                int heightInDp = 250;
                // 250dp is scaled by screen density, e.g. 250 × 2.0 = 500 px on a density-2
                // screen; the int cast drops any fraction.
                int heightInPx = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        heightInDp,
                        context.getResources().getDisplayMetrics()
                );

                // Set the ad view to the container with specified height
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        heightInPx
                );
                // The rendered ad fills the container width at the fixed 250dp height, replacing
                // the ad of an earlier bind of this recycled row.
                adContainer.removeAllViews();
                adContainer.addView(adView, layoutParams);
            }


            @Override

            public void onAdClicked(Ad ad) {
                Log.d("VIDEOAdaptor", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("VIDEOAdaptor", "Native ad impression logged!");
            }
        };

        // Loading is asynchronous and each bind of an ad row starts a new request; the listener
        // callbacks above run when it completes.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }
    /**
     * Stores the counter as a string under "ALL" in the "PREFRENCE" file; commit writes
     * synchronously before returning.
     */
    public void saveCounter(int counter) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE).edit();
        editor.putString("ALL", String.valueOf(counter));
        editor.commit();
    }

    /**
     * Copies one file by channel transfer, creating missing parent folders and the target file
     * first; I/O errors propagate to the caller.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        // mkdirs creates the whole missing chain of folders, not just the last one.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        try {
            source = new FileInputStream(sourceFile).getChannel();

            destination = new FileOutputStream(destFile).getChannel();
            // The whole source is moved in one transferFrom starting at position 0; opening the
            // FileOutputStream truncates an existing target, so saving the same file again
            // overwrites it.
            destination.transferFrom(source, 0, source.size());
            // Reached only when opening and transferring did not throw, so the success toast
            // follows a completed transfer.
            Toast.makeText(context, "Video Saved", Toast.LENGTH_SHORT).show();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * The destination is destinationPath plus the source name, so directories are rebuilt level by
     * level through recursion. Any exception, including one from a null list() result, is printed
     * and shown as a toast.
     */
    public void copyPath(String sourcePath, String destinationPath) {
        try {
            File sourceFile = new File(sourcePath);
            File destinationFile = new File(destinationPath, sourceFile.getName());

            if (sourceFile.isDirectory()) {
                // list() returns bare names, so each is joined back onto sourceFile before
                // recursing into it.
                String[] files = sourceFile.list();
                int numberOfFiles = files.length;
                for (int i = 0; i < numberOfFiles; i++) {
                    copyPath(new File(sourceFile, files[i]).getPath(), destinationFile.getPath());
                }
            } else {
                copyFile(sourceFile, destinationFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Video Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored counter string, then advances it or wraps it. With maxCount 6: empty stores
     * 1, "6" stores 7, "7" stores 0. A non-numeric stored value makes parseInt throw.
     */
    public void updateCounter() {

        int counter = 0;
        if (CounterPrefs.getCounter(context).length() > 0) {
            counter = Integer.parseInt(CounterPrefs.getCounter(context));
            if (counter > maxCount) {
                saveCounter(0);
            } else {
                counter++;
                saveCounter(counter);
            }
        } else {
            counter = 1;
            saveCounter(counter);
        }


    }

    public void shareFile(String type, String path) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(share, "Share via"));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 1 marks the "ad" placeholder and type 0 every media entry; onCreateViewHolder and
     * onBindViewHolder both branch on these values.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getPath().equals("ad")) {
            return 1;
        } else {
            return 0;
        }
    }
    /*------------------------------------------ View Holder Class ------------------------------------------*/

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Thumbnail and the two pairs of download and share controls, each pair wired to the same
         * action in onBindViewHolder.
         */
        public ImageView thumbnail;
        public LinearLayout downloadButton;
        public LinearLayout shareButton;
        public ImageButton shareImageButton;
        public ImageButton downloadImageButton;

        public VideoViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imageView);
            downloadButton = view.findViewById(R.id.btn_download);
            shareButton = view.findViewById(R.id.btn_share);
            shareImageButton = view.findViewById(R.id.img_btn_share);
            downloadImageButton = view.findViewById(R.id.img_btn_download);


        }
    }

    /**
     * Holds both ad views; onBindViewHolder fills the template for status 0 and the native
     * container for status 1.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        TemplateView templateView;

        AdViewHolder(final View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.my_template);
            adContainer = itemView.findViewById(R.id.native_ad_container);


        }

        public TemplateView getTemplateView() {
            return templateView;
        }

        public NativeAdLayout getAdContainer() {
            return adContainer;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        int viewType = getItemViewType(position);
        {
            // Any view type other than 1 is treated as a media card, matching the cast to
            // VideoViewHolder below.
            if (viewType != 1) {
                final StatusInfo item = items.get(position);
                RequestBuilder<Drawable> requestBuilder;

                // Glide loads straight from the file path string, so the same call serves images
                // and video thumbnails.
                requestBuilder = Glide.with(context).load(item.getPath());

                VideoViewHolder vh = (VideoViewHolder) holder;

                requestBuilder.into(vh.thumbnail);

                vh.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is looked up again at click time by the position captured when
                        // this row was bound.
                        StatusInfo item = items.get(position);
                        String savePath = "";

                        // Kind 0, 1 and 2 each map to a fixed folder under external storage; any
                        // other kind leaves savePath empty.
                        if (item.getKind() == 0) {
                            savePath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                        } else if (item.getKind() == 1) {
                            savePath = "/storage/emulated/0/WhatsAppStatusesDir/Media/GBWhatsApp/";
                        } else if (item.getKind() == 2) {
                            savePath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                        }

                        // copyPath catches its own errors and shows a toast, so the counter is
                        // updated whether or not the copy worked.
                        copyPath(item.getPath(), savePath);
                        updateCounter();
                    }
                });

                vh.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        StatusInfo item = items.get(position);
                        // Only .jpg and .mp4 paths are shared; any other extension shares nothing
                        // but still updates the counter.
                        if (item.getPath().endsWith(".jpg")) {
                            shareFile("image/jpg", item.getPath());
                        } else if (item.getPath().endsWith(".mp4")) {
                            shareFile("video/mp4", item.getPath());
                        }
                        updateCounter();
                    }
                });
                // Mirrors the share layout's listener so the image button inside it acts the same.
                vh.shareImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        StatusInfo item = items.get(position);
                        if (item.getPath().endsWith(".jpg")) {
                            shareFile("image/jpg", item.getPath());
                        } else if (item.getPath().endsWith(".mp4")) {
                            shareFile("video/mp4", item.getPath());
                        }
                        updateCounter();
                    }
                });


                // Mirrors the download layout's listener, with the same kind-to-folder mapping.
                vh.downloadImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatusInfo item = items.get(position);
                        String savePath = "";

                        if (item.getKind() == 0) {
                            savePath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                        } else if (item.getKind() == 1) {
                            savePath = "/storage/emulated/0/WhatsAppStatusesDir/Media/GBWhatsApp/";
                        } else if (item.getKind() == 2) {
                            savePath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                        }

                        copyPath(item.getPath(), savePath);
                        updateCounter();
                    }
                });

                // The whole card opens the viewer with extras "video" (path), "type" (kind as
                // text) and "atype" "1"; which ad path runs first depends on the stored ad status,
                // and a status other than 0, 1 or 3 makes the tap do nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (adSettings.getAdStatus() == 0) {
                            // The viewer starts only from the callback, so it opens once the
                            // interstitial manager reports the ad closed.
                            InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                                @Override
                                public void onAdClosed() {
                                    StatusInfo item = items.get(position);
                                    Intent intent = new Intent(context, VIdeoViewerActivity.class);
                                    intent.putExtra("video", item.getPath());
                                    intent.putExtra("type", "" + item.getKind());
                                    intent.putExtra("atype", "1");
                                    context.startActivity(intent);


                                }
                            });
                        } else if (adSettings.getAdStatus() == 1) {
                            FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                                @Override
                                public void onAdDismissed() {
                                    StatusInfo item = items.get(position);
                                    Intent intent = new Intent(context, VIdeoViewerActivity.class);
                                    intent.putExtra("video", item.getPath());
                                    intent.putExtra("type", "" + item.getKind());
                                    intent.putExtra("atype", "1");
                                    context.startActivity(intent);


                                }
                            });
                        } else if (adSettings.getAdStatus() == 3) {
                            // Both parities of the stored interstitial count open the viewer with
                            // the same extras; only the even branch writes the extra log line.
                            if (adSettings.getInterstitialCount() % 2 == 0) {
                                StatusInfo item = items.get(position);
                                Intent intent = new Intent(context, VIdeoViewerActivity.class);
                                intent.putExtra("video", item.getPath());
                                intent.putExtra("type", "" + item.getKind());
                                intent.putExtra("atype", "1");
                                context.startActivity(intent);

                                Log.e("StartAppSDK", "Call");
                            } else {
                                StatusInfo item = items.get(position);
                                Intent intent = new Intent(context, VIdeoViewerActivity.class);
                                intent.putExtra("video", item.getPath());
                                intent.putExtra("type", "" + item.getKind());
                                intent.putExtra("atype", "1");
                                context.startActivity(intent);
                            }
                            // The count is raised after every status-3 tap, so successive taps
                            // alternate between the two branches above.
                            adSettings.incrementInterstitialCount();
                            Log.e("StartAppSDK", String.valueOf(adSettings.getInterstitialCount()));
                        }
                    }
                });
            } else {
                // Each bind of an ad row starts a fresh load for status 0 or 1; any other status
                // leaves the row as inflated.
                if (adSettings.getAdStatus() == 0) {
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    loadGoogleAd(adViewHolder.getTemplateView());
                } else if (adSettings.getAdStatus() == 1) {
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    loadNativeAd(adViewHolder.getAdContainer());

                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Picks the layout by the type from getItemViewType; inflating with attachToRoot false
        // lets RecyclerView add the view itself.
        if (viewType != 1) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_whatsapp_videos, viewGroup, false);
            return new VideoViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
            return new AdViewHolder(itemView);
        }
    }

    /**
     * Builds a loader for unified native ads with the id stored under glNativeKey and fills the
     * given template when an ad arrives.
     */
    public void loadGoogleAd(TemplateView templateView) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adSettings.getStoredString(AdPrefs.glNativeKey));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The template is made visible only after an ad is delivered, then handed that ad
                // to render.
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(unifiedNativeAd);
            }
        });
        builder.withAdListener(new AdListener() {
            // Failures are ignored, so a failed request leaves the template in whatever state it
            // already had.
            @Override
            public void onAdFailedToLoad(int i) {
            }
        });
        // Default native options; the request below carries no extra targeting.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
