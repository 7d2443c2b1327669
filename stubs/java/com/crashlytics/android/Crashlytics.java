/*
 * Stand-in for the Crashlytics SDK (com.crashlytics.android); holds only the members this app
 * calls. There is no crash reporting service here: log lines go to logcat, nothing is sent.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** Nothing to attach the user to here. */
    public static void setUserIdentifier(String identifier) {
    }

    /** Nothing to attach the user to here. */
    public static void setUserName(String name) {
    }
}
