/*
 * Collects analytics events into an in-memory set through a single background thread. Callers
 * reach it through Analytics.logEvent. It also registers activity lifecycle callbacks that count
 * started activities. These emit an AppWentToForeground event when the count goes from 0 to 1, and
 * an AppWentToBackground event when it returns to 0.
 */
package com.gardavan.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.gardavan.InitLib;
import com.gardavan.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class AnalyticsCore {
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                // Counts activities between onStart and onStop. When one activity opens another,
                // the new one usually starts before the old one stops, so the count goes 1, 2, 1
                // and no event fires. On the main thread this field needs no locking.
                private int startedCount = 0;

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityStarted(Activity activity) {
                    startedCount++;

                    if (startedCount == 1) {
                        recordEvent(new Event("AppWentToForeground"));
                    }
                }

                public void onActivityStopped(Activity activity) {
                    startedCount--;

                    if (startedCount == 0) {
                        recordEvent(new Event("AppWentToBackground"));
                    }
                }
            };
    private final Set<Event> events = new HashSet<>();
    private final Executor executor;
    private final InitLib initLib;
    private final Logger logger;

    AnalyticsCore(Context applicationContext) {
        Application application = (Application) applicationContext.getApplicationContext();
        // One worker thread runs every events.add, one after another, so the plain HashSet is
        // never touched concurrently.
        executor = Executors.newFixedThreadPool(1);

        // Below API 14 the callbacks are not registered, so no foreground or background events are
        // recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        this.logger = new Logger("Analytics", applicationContext);
        this.initLib = InitLib.getInstance(applicationContext);
    }

    void recordEvent(final Event event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                events.add(event);
            }
        });
    }
}
