/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player); holds only the
 * members this app calls. There is no YouTube player here: every initialization fails with
 * SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    /** An intent to view the video's web page, for whatever app handles it. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }

    /** Any result that did not play the video: the player is missing. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent intent) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
