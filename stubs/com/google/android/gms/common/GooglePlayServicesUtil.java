/** Stand-in for Play services' GooglePlayServicesUtil: availability code set by tests, plain error dialog. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private static int availability = ConnectionResult.SUCCESS;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    /** Test hook: the code isGooglePlayServicesAvailable returns from now on. */
    public static void setAvailability(int code) {
        availability = code;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Google Play services are unavailable");
        return dialog;
    }
}
