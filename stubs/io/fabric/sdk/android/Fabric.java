/** Stand-in for Fabric: keeps the kits it was started with and gives a logger to android.util.Log. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    public static final class Logger {
        public void d(String tag, String message) {
            Log.d(tag, message);
        }
    }

    private static final Logger LOGGER = new Logger();
    private static final List<Kit> kits = new ArrayList<Kit>();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... newKits) {
        kits.addAll(Arrays.asList(newKits));
        return new Fabric();
    }

    /** Test hook: every kit passed to with() so far. */
    public static List<Kit> getKits() {
        return kits;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
