/** Stand-in for Play services' MobileAds: remembers the app id it was initialized with. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    /** Test hook: the app id last passed to initialize, or null. */
    public static String getAppId() {
        return appId;
    }
}
