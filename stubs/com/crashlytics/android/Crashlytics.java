/** Stand-in for the Crashlytics kit: a Fabric kit with no behaviour. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
