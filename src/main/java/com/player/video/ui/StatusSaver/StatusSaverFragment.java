/*
 * Builds the status-saver screen. It inflates the layout, places one banner ad chosen by a stored
 * setting, then fills a ViewPager with three child fragments and binds the tab strip to it.
 * onCreateView assigns adConfig and bannerContainer before either banner loader runs, and both
 * loaders rely on them.
 */
package com.player.video.ui.StatusSaver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;

import java.util.ArrayList;
import java.util.List;

public class StatusSaverFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    StatusPagerAdapter pagerAdapter;

    private void setupViewPager(ViewPager viewPager) {

        // The order of addFragment calls fixes the tab order: 0 is "Picture", 1 is "Videos" and 2
        // is "Saved". The child fragment manager ties these pages to this fragment's lifecycle.
        pagerAdapter= new StatusPagerAdapter(requireContext(), getChildFragmentManager());
        pagerAdapter.addFragment(new PicturesFragment(), "Picture");
        pagerAdapter.addFragment(new WhatsAppStatusFragment(), "Videos");
        pagerAdapter.addFragment(new StatusPicturesFragment(), "Saved" );
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes any views already in the container. Because attachToRoot is false, the framework
        // attaches the returned view itself.
        container.removeAllViews();
        View view = inflater.inflate(R.layout.fragment_statussaver, container, false);

        bannerContainer= view.findViewById(R.id.banner_container);

        // The stored ad status picks the banner network: 0 for AdMob, 1 for Audience Network
        adConfig = new AdPrefs(requireContext());
        // Any status other than 0 or 1 loads no banner and leaves the container empty.
        if (adConfig.getAdStatus() == 0) {
            loadAdMobBanner();
        } else if (adConfig.getAdStatus() == 1) {
            loadFacebookBanner();
        }
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(0);
        setupViewPager(viewPager);
        // Creates one tab per adapter page, labelled by getPageTitle, so it must run after
        // setupViewPager has set the adapter.
        tabLayout.setupWithViewPager(viewPager);
        Log.d("Handler", "Running Handler");
        Log.d("Fragment", "Call : ");
        return view;


    }
    /**
     * Stays null until onCreateView assigns it, so both banner loaders need onCreateView to have
     * run first.
     */
    AdPrefs adConfig ;

    RelativeLayout bannerContainer;

    /**
     * Loads first and then adds to the container. The unit id comes from preferences under
     * bannerKey.
     */
    public void loadAdMobBanner() {
        com.google.android.gms.ads.doubleclick.PublisherAdView adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(requireContext());
        adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(adConfig.getStoredString(AdPrefs.bannerKey));
        adView.loadAd(new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build());
        bannerContainer.addView(adView);

    }

    public void loadFacebookBanner() {
        // Unlike the AdMob path, this adds the view to the container before calling loadAd.
        AdView adView = new AdView(requireContext(), adConfig.getStoredString(AdPrefs.fbBannerKey), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }
        /**
         * Keeps two parallel lists, so the fragment at index i is titled by titles[i]. Only
         * addFragment keeps the two lists aligned.
         */
        class StatusPagerAdapter extends FragmentPagerAdapter {
            private final List<Fragment> fragments = new ArrayList<>();
            private final List<String> titles = new ArrayList<>();

            public StatusPagerAdapter(Context context, FragmentManager fragmentManager) {
                super(fragmentManager);

            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // A position outside the list makes ArrayList throw IndexOutOfBoundsException.
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the stored instance rather than creating a new fragment.
                return fragments.get(position);
            }

            public void addFragment(Fragment fragment, String title) {
                fragments.add(fragment);
                titles.add(title);
            }
        }
    }
