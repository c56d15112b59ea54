/*
 * Static guards that throw at once: checkState rejects any thread but the main looper's, naming
 * NorbeLor in its message, and checkNotNull throws a bare NullPointerException and returns
 * nothing.
 */
package com.norbelor.lib.util;

import android.os.Looper;

public final class Checks {

    private Checks() {
    }

    /**
     * Runs before init, so it checks the thread only.
     */
    public static void checkState() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("NorbeLor must be used on the main thread.");
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
