/*
 * Keeps ad settings in two private SharedPreferences files: "demo" holds the ad unit IDs, the ad
 * status number and boolean flags, and "Count" holds only the interstitial counter. The
 * constructor opens both files and one editor for each, and every setter reuses that editor and
 * commits with apply(). Reads through the same store see a change at once, while the disk write
 * happens in the background. Getters return 0, false or null for keys that were never written.
 */
package com.player.video;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {

    private SharedPreferences countStore;
    public static String appIdKey = "g_app_id";
    public static String bannerKey = "banner";
    public static String interstitialKey = "interstrial";
    public static String glNativeKey = "gl_native_key";
    public static String fbBannerKey = "fb_banner";
    public static String fbInterstitialKey = "fb_interstrial";
    public static String nativeAdKey = "native";
    public static String moreAppIdKey = "more_app_id";

    public static String adsStatusKey = "ads_status";
    public static String interstitialCountKey = "interstitalAdCount";
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;
    private SharedPreferences.Editor countEditor;
    String settingsName = "demo", countName = "Count";

    public AdPrefs(Context context) {

        settings = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        settingsEditor = settings.edit();

        countStore = context.getSharedPreferences(countName, Context.MODE_PRIVATE);
        countEditor = countStore.edit();

    }

    /**
     * Only setFlag writes flags, and it only writes true, so a flag reads false until setFlag has
     * been called with the same name.
     */
    public boolean hasFlag(String flagName) {
        return settings.getBoolean(flagName, false);
    }

    /**
     * Returns 0 when no status was saved. The adapters treat 0, 1 and 3 as separate ad paths.
     */
    public int getAdStatus() {
        return settings.getInt(adsStatusKey, 0);
    }

    /**
     * The parameters shadow the static key fields of the same names, so each key is read through
     * AdPrefs to store the value under the key name. nativeId goes under glNativeKey and
     * fbNativeKey under nativeAdKey.
     */
    public void saveAdIds(String appId, String bannerKey, String interstitialKey, String nativeId, String fbBannerKey, String fbInterKey, String fbNativeKey, String moreAppKey) {
        settingsEditor.putString(AdPrefs.appIdKey, appId);
        settingsEditor.putString(AdPrefs.bannerKey, bannerKey);
        settingsEditor.putString(AdPrefs.interstitialKey, interstitialKey);
        settingsEditor.putString(AdPrefs.glNativeKey, nativeId);
        settingsEditor.putString(AdPrefs.fbBannerKey, fbBannerKey);
        settingsEditor.putString(AdPrefs.fbInterstitialKey, fbInterKey);
        settingsEditor.putString(AdPrefs.nativeAdKey, fbNativeKey);
        settingsEditor.putString(AdPrefs.moreAppIdKey, moreAppKey);
        settingsEditor.apply();
    }

    public int getInterstitialCount() {
        return countStore.getInt(interstitialCountKey, 0);
    }

    /**
     * Reads and then writes. An absent counter counts as 0, so the first call stores 1.
     */
    public void incrementInterstitialCount() {
        int count = countStore.getInt(interstitialCountKey, 0);
        countEditor.putInt(interstitialCountKey, ++count);
        countEditor.apply();
    }

    public void setAdStatus(int status) {
        settingsEditor.putInt(adsStatusKey, status);
        settingsEditor.apply();
    }

    /**
     * Returns null for any key never saved, for example an ad ID read before saveAdIds has run.
     */
    public String getStoredString(String key) {
        return settings.getString(key, null);
    }

    public void setFlag(String flagName) {
        settingsEditor.putBoolean(flagName, true);
        settingsEditor.apply();
    }

}
