/*
 * Binds a grid of saved status media and interleaved native ad rows to a RecyclerView. Entries
 * whose path is "ad" become ad rows; every other entry shows its image through Glide and offers
 * download, share and open actions. Download copies the file into a folder chosen by the entry's
 * kind, share sends a chooser intent, and both advance a counter kept in shared preferences.
 * Opening a row goes through one of the interstitial managers, or straight to ImageViewerActivity,
 * depending on the stored ad status. The same ad status picks which native ad library fills each
 * ad row.
 */
package com.player.video.ui.StatusSaver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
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

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only advanceCounter reads this threshold. The fragment spaces its ad rows with its own
     * literal 6, so changing this field does not move them.
     */
    public int adFrequency=6;
    /**
     * In this adapter each entry's getTitle() is used as the media file path for loading, copying,
     * sharing and viewing, while getPath() is read only to detect ad rows. The list is held by
     * reference.
     */
    private ArrayList<StatusInfo> items;
    private Context context;
    /**
     * Supplies the ad status value that switches both the row-click and ad-row behaviour, and the
     * stored ad unit keys.
     */
    AdPrefs adPrefs ;

    public PictureAdapter(Context context, ArrayList<StatusInfo> items) {
        this.items = items;
        this.context = context;
        adPrefs = new AdPrefs(context);
    }

    // Placeholder entries marked "ad" are shown as native ad rows (view type 1).
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getPath().equals("ad")) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 1 gets the picture card, so the two types here must stay in
        // step with getItemViewType.
        if (viewType != 1) {
            View v = inflater.inflate(R.layout.card_item_whatsapp_pictures, parent, false);
            return new PictureViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(v);
        }
    }

    /**
     * Each card has two download targets (the layout and its image button) and two share targets,
     * and onBindViewHolder gives each pair the same action.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LinearLayout downloadLayout, shareLayout;
        public ImageButton downloadButton, shareButton;

        public PictureViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            downloadLayout = itemView.findViewById(R.id.btn_download);
            shareLayout = itemView.findViewById(R.id.btn_share);
            shareButton = itemView.findViewById(R.id.img_btn_share);
            downloadButton = itemView.findViewById(R.id.img_btn_download);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds both ad containers because the ad status decides at bind time which one gets filled;
     * the other is left as inflated.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        TemplateView templateView;
        NativeAdLayout nativeAdLayout;

        AdViewHolder(View v) {
            super(v);
            templateView = v.findViewById(R.id.my_template);
            this.nativeAdLayout = v.findViewById(R.id.native_ad_container);

        }

        public TemplateView getTemplateView() {
            return templateView;
        }

        public NativeAdLayout getNativeAdLayout() {
            return nativeAdLayout;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For picture rows, the image is loaded and all five click targets are rewired on every
        // bind, which replaces the listeners left from the row's previous item.
        if (getItemViewType(position) != 1) {
            final StatusInfo item = items.get(position);

            Glide.with(context).load(item.getTitle()).into(((PictureViewHolder) holder).imageView);
            ((PictureViewHolder) holder).downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read from the list again at click time, using the position
                    // captured when the row was bound.
                    StatusInfo item = items.get(position);
                    String location = "";
                    // Kinds 0, 1 and 2 each pick their own folder under the statuses directory;
                    // any other kind leaves location empty.
                    if (item.getKind() == 0)
                        location = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                    else if (item.getKind() == 1)
                        location = "/storage/emulated/0/WhatsAppStatusesDir/Media/GBWhatsApp/";
                    else if (item.getKind() == 2)
                        location = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                    // copyFiles keeps the source file name, so the copy lands at location plus
                    // that name and replaces any earlier copy with the same name.
                    copyFiles(item.getTitle(), location);
                    // The counter advances even when the copy fails, because copyFiles reports
                    // errors with a toast instead of throwing.
                    advanceCounter();
                }
            });

            ((PictureViewHolder) holder).shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatusInfo item = items.get(position);
                    // The MIME type comes from the file suffix. A file ending in neither .jpg nor
                    // .mp4 is not shared, but the counter still advances.
                    if (item.getTitle().endsWith(".jpg"))
                        shareFile("image/jpg", item.getTitle());
                    else if (item.getTitle().endsWith(".mp4"))
                        shareFile("video/mp4", item.getTitle());
                    advanceCounter();
                }
            });

            ((PictureViewHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatusInfo item = items.get(position);
                    if (item.getTitle().endsWith(".jpg"))
                        shareFile("image/jpg", item.getTitle());
                    else if (item.getTitle().endsWith(".mp4"))
                        shareFile("video/mp4", item.getTitle());
                    advanceCounter();
                }
            });

            ((PictureViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatusInfo item = items.get(position);
                    String location = "";
                    if (item.getKind() == 0)
                        location = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                    else if (item.getKind() == 1)
                        location = "/storage/emulated/0/WhatsAppStatusesDir/Media/GBWhatsApp/";
                    else if (item.getKind() == 2)
                        location = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                    copyFiles(item.getTitle(), location);
                    advanceCounter();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The ad status chooses how the viewer is reached. With values 0 and 1, an
                    // interstitial is shown from the matching manager and the viewer opens only
                    // from its close callback. With value 3, the viewer opens at once and the tap
                    // is counted. With any other value, the tap does nothing.
                    if (adPrefs.getAdStatus() == 0) {
                        InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                StatusInfo item = items.get(position);
                                // The viewer receives the file path as "image", the kind as a
                                // decimal string in "type", and the constant "1" in "atype".
                                Intent intent = new Intent(context, ImageViewerActivity.class);
                                intent.putExtra("image", item.getTitle());
                                intent.putExtra("type", "" + item.getKind());
                                intent.putExtra("atype", "1");
                                context.startActivity(intent);
                            }
                        });
                    }  else if(adPrefs.getAdStatus() == 1 ){
                        FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                            @Override
                            public void onAdDismissed() {
                                StatusInfo item = items.get(position);
                                Intent intent = new Intent(context, ImageViewerActivity.class);
                                intent.putExtra("image", item.getTitle());
                                intent.putExtra("type", "" + item.getKind());
                                intent.putExtra("atype", "1");
                                context.startActivity(intent);
                            }

                        });
                    }else if (adPrefs.getAdStatus()==3){
                        // Both parities open the viewer the same way; the parity only decides
                        // whether the extra log line is written.
                        if (adPrefs.getInterstitialCount() % 2 == 0) {

                            StatusInfo item = items.get(position);
                            Intent intent = new Intent(context, ImageViewerActivity.class);
                            intent.putExtra("image", item.getTitle());
                            intent.putExtra("type", "" + item.getKind());
                            intent.putExtra("atype", "1");
                            context.startActivity(intent);



                            Log.e("StartAppSDK", "Call");

                        } else {

                            StatusInfo item = items.get(position);
                            Intent intent = new Intent(context, ImageViewerActivity.class);
                            intent.putExtra("image", item.getTitle());
                            intent.putExtra("type", "" + item.getKind());
                            intent.putExtra("atype", "1");
                            context.startActivity(intent);

                        }
                        // The count is incremented after the viewer starts, so the parity checked
                        // above is the count from before this tap.
                        adPrefs.incrementInterstitialCount();
                        Log.e("StartAppSDK", String.valueOf(adPrefs.getInterstitialCount()));
                    }

                }
            });

        } else {
            // For ad rows, status 0 fills the template, status 1 fills the native layout, and
            // other values load nothing. A new request is made on every bind, including rebinds of
            // a recycled row.
            if (adPrefs.getAdStatus() == 0) {
                loadTemplateAd(((AdViewHolder) holder).getTemplateView());
            } else if (adPrefs.getAdStatus() == 1) {
                loadNativeAd(((AdViewHolder) holder).getNativeAdLayout());
            }
        }
    }

    /**
     * Stores the counter as a string under "ALL" in the private "PREFRENCE" preferences. commit()
     * writes synchronously on the calling thread, which for the click handlers is the UI thread.
     */
    public void saveCounter(int value) {
        SharedPreferences sh = context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        String val = String.valueOf(value);
        editor.putString("ALL", val);
        editor.commit();
    }

    /**
     * Copies one file through NIO channels after creating the parent directories and the
     * destination file. Opening a FileOutputStream truncates an existing destination, so the copy
     * replaces it. The toast appears only after transferFrom returns; an IOException propagates to
     * the caller after the finally block closes whichever channels were opened.
     */
    public void copyFile(final File srcFile, final File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(srcFile).getChannel();
            out = new FileOutputStream(destFile).getChannel();
            out.transferFrom(in, 0, in.size());
            Toast.makeText(context, "Picture Saved", Toast.LENGTH_SHORT).show();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * A directory is copied recursively into targetLocation/<srcName>, which mirrors the tree.
     * Every exception is printed and shown as a toast.
     */
    public void copyFiles(String sourceLocation, String targetLocation) {
        try {
            File src = new File(sourceLocation);
            // dest is the target folder plus the source name, and for a directory it becomes the
            // target passed to each child. Example: copyFiles("/s/d", "/t") recurses with
            // ("/s/d/a.jpg", "/t/d"), which copies the file to "/t/d/a.jpg".
            File dest = new File(targetLocation, src.getName());
            if (src.isDirectory()) {
                // list() returns null when the directory can't be read; the resulting
                // NullPointerException is caught below and reported as not saved.
                String file_list[] = src.list();
                int length = file_list.length;
                for (int i = 0; i < length; i++) {
                    String src1 = (new File(src, file_list[i]).getPath());
                    String dst1 = dest.getPath();
                    copyFiles(src1, dst1);
                }
            } else {
                copyFile(src, dest);
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
            Toast.makeText(context, "Picture Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    // Advances the stored action counter, resetting it once it passes adFrequency.
    public void advanceCounter() {
        // Trace with adFrequency 6: when CounterPrefs has no value (length 0), 1 is saved. A value
        // of "6" is not above 6, so 7 is saved. A value of "7" is above 6, so 0 is saved and
        // counting restarts. A non-numeric value makes parseInt throw NumberFormatException into
        // the click handler.
        int value = 1;
        if (CounterPrefs.getCounter(context).length() > 0) {
            value = Integer.parseInt(CounterPrefs.getCounter(context));
            if (value > adFrequency) {
                saveCounter(0);
            } else {
                value++;
                saveCounter(value);
            }
        } else {
            saveCounter(value);
        }
    }

    private static final String TAG = "PICTUREAdaptor";

    public void shareFile(String type, String location) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType(type);
        File imageFile = new File(location);
        Uri uriToImage = Uri.fromFile(imageFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * The ad unit comes from AdPrefs.glNativeKey. The template becomes visible only when the
     * callback passed to builder.forUnifiedNativeAd delivers an ad. Load failures are ignored, so the template
     * keeps its inflated visibility.
     */
    public void loadTemplateAd(final TemplateView templateView) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adPrefs.getStoredString(AdPrefs.glNativeKey));
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(nativeAd);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
        builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().build());
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void loadNativeAd(NativeAdLayout adLayout) {
        // The ad unit id is read from AdPrefs under nativeAdKey, and the listener is attached
        // through the load config built below.
        NativeAd nativeAd = new NativeAd(context, adPrefs.getStoredString(AdPrefs.nativeAdKey));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged, so the layout keeps the visibility it was inflated
                // with.
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLayout.setVisibility(View.VISIBLE);
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                View adView = NativeAdView.render(context, nativeAd);
                // Converts 250 dp to pixels for the screen density, e.g. 250 × 2.0 = 500 px at
                // density 2.0. The rendered ad then fills the row width at that height.
                int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());
                adLayout.removeAllViews();   // the ad of an earlier bind of this recycled row
                adLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightInPixels));
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        };

        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();

        // Loading is asynchronous, and the layout is touched only from the listener callbacks
        // above.
        nativeAd.loadAd(loadAdConfig);

    }
}
