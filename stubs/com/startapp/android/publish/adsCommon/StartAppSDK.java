/** Stand-in for StartApp's StartAppSDK: remembers the app id it was initialized with. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public final class StartAppSDK {
    private static String appId;

    private StartAppSDK() {
    }

    public static void init(Activity activity, String applicationId, boolean returnAds) {
        appId = applicationId;
    }

    /** Test hook: the app id last passed to init, or null. */
    public static String getAppId() {
        return appId;
    }
}
