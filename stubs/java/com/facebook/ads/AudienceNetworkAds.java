// Stand-in for Facebook Audience Network's AudienceNetworkAds: nothing to set up here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
