/*
 * Keeps one process-wide AnalyticsCore. init creates it once, on the main thread. logEvent hands
 * events to it. Calling logEvent before init, or calling init twice, throws a RuntimeException.
 */
package com.gardavan.analytics;

import android.content.Context;

import com.gardavan.util.Preconditions;

public final class Analytics {
    private static volatile AnalyticsCore instance;

    private Analytics() {
    }

    private static void assertInitialized() {
        if (instance == null) {
            throw new RuntimeException("Analytics is not initialized.");
        }
    }

    private static void assertNotInitialized() {
        if (instance != null) {
            throw new RuntimeException("Analytics is already initialized.");
        }
    }

    /**
     * Because instance is volatile, other threads calling logEvent see the core stored here. The
     * check-then-set is guarded only by the main-thread requirement.
     */
    public static void init(Context applicationContext) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(applicationContext);
        assertNotInitialized();
        instance = new AnalyticsCore(applicationContext);
    }

    public static void logEvent(Event event) {
        assertInitialized();
        instance.recordEvent(event);
    }

}
