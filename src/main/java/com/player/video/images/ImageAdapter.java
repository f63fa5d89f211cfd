/*
 * Feeds a RecyclerView with a mixed list of image rows and native-ad rows, where an item whose id
 * is "ad" becomes an ad row. onCreateViewHolder inflates one of two layouts by view type and also
 * creates the AdPrefs instance that binding and click handling read, so no row can be bound before
 * a holder has been created. Ad rows load a Google native ad into a TemplateView or a Facebook
 * native ad into a NativeAdLayout, depending on the stored ad status. Image rows either load their
 * image with Glide or show a lock icon, and each gets an ItemClickListener that carries this
 * adapter and the row position.
 */
package com.player.video.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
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
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.TemplateView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    /**
     * The constructor replaces this list with the caller's own list object, so addItems appends to
     * that shared list.
     */
    List<ImageItem> items =new ArrayList<>();
    /**
     * Overwritten on every image-row bind, so it holds the path of whichever row was bound last.
     */
    public String imagePath;
    /**
     * Null until the first onCreateViewHolder call.
     */
    AdPrefs config;

    /**
     * Keeps the given list by reference, so later changes made through either side show in both.
     */
    public ImageAdapter(Context context, List<ImageItem> items,String videoPath) {
        this.context = context;
        this.items = items;
    }


    /**
     * Requests one Facebook native ad for the stored nativeAdKey unit and fills the given
     * container only when the ad arrives.
     */
    private void loadFacebookAd(NativeAdLayout adContainer) {
        final NativeAd nativeAd = new NativeAd(context, config.getStoredString(AdPrefs.nativeAdKey));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("Fb_Native", "Native ad finished downloading all assets.");
            }

            // A failure is only logged, and the container keeps the visibility that the layout or
            // an earlier load gave it.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Fb_Native", "Native ad failed to load: " + adError.getErrorMessage());
            }

            // On success the container is shown and the template-rendered view is appended at full
            // width and 250 dp tall. applyDimension multiplies by the screen density, so at
            // density 2.0 the height is 500 px, truncated to an int.
            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);

                // Native ad is loaded and ready to be displayed
                Log.d("Fb_Native", "Native ad is loaded and ready to be displayed!");

                // Render the ad with the default native template
                View adView = NativeAdView.render(context, nativeAd);

                // Desired height in dp, converted to pixels below
                int heightInDp = 250; // Adjust this value based on your needs

                // Create LayoutParams for the ad view
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                heightInDp,
                                context.getResources().getDisplayMetrics()
                        )
                );

                // Add the ad view to the container with the specified height
                adContainer.addView(adView, layoutParams);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("Fb_Native", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("Fb_Native", "Native ad impression logged!");
            }
        };

        // The listener is attached through the load config, and loadAd returns at once while the
        // callbacks arrive later.
        NativeAd.NativeAdLoadConfigBuilder loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener);

        nativeAd.loadAd(loadAdConfig.build());
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows as well as image rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ImageItem item = items.get(position);
        // The id must be non-null. Only an exact, case-sensitive "ad" gives type 1, and every
        // other id gives type 0.
        if (item.getId().equals("ad")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad status 0 selects Google and 1 selects Facebook; any other status leaves the ad row as
        // inflated, with no load.
        if (getItemViewType(position) == 1) {
            if(config.getAdStatus()==0){
                AdViewHolder adHolder = (AdViewHolder) holder;
                // A new load starts on every bind, including when a recycled holder is bound
                // again.
                loadNativeAd(adHolder.getTemplateView());
            }else if(config.getAdStatus()==1){
                AdViewHolder adHolder = (AdViewHolder) holder;
                loadFacebookAd(adHolder.getAdContainer());
            }
        } else {
        // The click listener set after this branch captures this bind's position, and it is
        // attached to locked and unlocked rows alike.
        ImageItem item = items.get(position);
        Log.e("id",item.getId());
        imagePath = item.getImage();
        Log.e("Images", ImageListActivity.imageBaseUrl );
        Log.e("Images", imagePath );
        // When the stored prefs report a flag for this item's id, the image is loaded and the lock
        // hidden; otherwise the lock is shown instead of the image.
        if(config.hasFlag(item.getId())){
        // DiskCacheStrategy.ALL caches both the original download and the center-cropped result.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(imagePath)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        requestBuilder.into(imageHolder.imageView);
        imageHolder.lockIcon.setVisibility(View.GONE);
        }else{
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // a recycled row drops the image it showed before
            Glide.with(context).clear(imageHolder.imageView);
            imageHolder.lockIcon.setVisibility(View.VISIBLE);
        }

           ((ImageViewHolder) holder).cardView.setOnClickListener(new ItemClickListener(this, position));}

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Recreated on every call, which guarantees it is set before any bind or click reads it.
        config=new AdPrefs(context);

        // View type 1 comes from getItemViewType for items with the id "ad".
        if (viewType == 1) {
            View adView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(adView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_images, parent, false);
            return new ImageViewHolder(view);
        }
    }

     class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,lockIcon;
        public CardView cardView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            lockIcon = itemView.findViewById(R.id.img_lock);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }
    /**
     * Holds both ad containers from one layout; only the one that matches the ad status gets
     * filled.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;
        NativeAdLayout adContainer;
        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            templateView=itemView.findViewById(R.id.my_template);
            adContainer=itemView.findViewById(R.id.native_ad_container);

        }
        public TemplateView getTemplateView() {
            return templateView;
        }
        public NativeAdLayout getAdContainer() {
            return adContainer;
        }
    }

    /**
     * Builds a Google AdLoader for unified native ads using the stored glNativeKey unit id and
     * starts one request.
     */
    public void loadNativeAd(TemplateView templateView) {
        // Create the adLoader.
        AdLoader.Builder builder = new AdLoader.Builder(context, config.getStoredString(AdPrefs.glNativeKey));
        AdLoader adLoader = builder
                .forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                        // Display the ad in the TemplateView
                        templateView.setVisibility(View.VISIBLE);
                        // The template becomes visible only when an ad arrives; because failures
                        // are ignored, it otherwise keeps its earlier visibility.
                        templateView.setNativeAd(nativeAd);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Load failures are ignored
                    }
                })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .build())
                .build();

        // Load the ad
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }
    /**
     * Appends to the shared list and redraws every row, so each click listener is re-created with
     * its current position on rebind.
     */
    public void addItems(List<ImageItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }



}
