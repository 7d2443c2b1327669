/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player); holds only the
 * members this app calls. There is no YouTube player here: every initialization fails with
 * SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** Nothing can be installed or updated here to fix it. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player is not available.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
