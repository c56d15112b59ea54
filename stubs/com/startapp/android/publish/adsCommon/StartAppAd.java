/** Stand-in for StartApp's StartAppAd: records that splash ads were turned off. */
package com.startapp.android.publish.adsCommon;

public final class StartAppAd {
    private static boolean splashDisabled;

    private StartAppAd() {
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    /** Test hook: whether disableSplash was called. */
    public static boolean isSplashDisabled() {
        return splashDisabled;
    }
}
