// Stand-in for Google Mobile Ads' NativeAdOptions: no options are used here.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
