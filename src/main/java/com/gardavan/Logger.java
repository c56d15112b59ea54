/*
 * Sends error messages and their throwable to android.util.Log at error level, under the tag fixed
 * at construction.
 */
package com.gardavan;

import android.content.Context;
import android.util.Log;

public final class Logger {

    private final String tag;

    public Logger(String tag, Context context) {
        this.tag = tag;
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
