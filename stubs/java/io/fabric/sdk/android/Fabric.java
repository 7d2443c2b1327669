/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android); holds only the members this app calls.
 * There is no crash reporting service here: nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Records that the kits were started, which isInitialized reports.
 */
public class Fabric {

    private static boolean initialized;

    public static void with(Context context, Object... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
