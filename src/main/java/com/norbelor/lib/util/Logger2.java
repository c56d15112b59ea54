/*
 * Thin wrapper over android.util.Log that writes debug, warning and error lines under one tag
 * fixed at construction; only error carries a throwable.
 */
package com.norbelor.lib.util;

import android.content.Context;
import android.util.Log;

public final class Logger2 {

    private final String tag;

    public Logger2(String tag, Context context) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
