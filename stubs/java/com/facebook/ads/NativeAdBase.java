// Stand-in for Facebook Audience Network's NativeAdBase. There is no ad server here: a load
// request is taken and never answered.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
    }

    public static class NativeLoadAdConfig {
    }

    public static class NativeAdLoadConfigBuilder {

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig();
        }
    }
}
