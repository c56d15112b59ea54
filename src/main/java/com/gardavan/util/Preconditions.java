/*
 * Static guards that throw at once: checkMainThread rejects any thread but the main looper's, and
 * checkNotNull passes its argument back so it can wrap an assignment.
 */
package com.gardavan.util;

import android.os.Looper;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
