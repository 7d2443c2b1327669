/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player); holds only the
 * members this app calls. There is no YouTube player here: every initialization fails with
 * SERVICE_MISSING.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void pause();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
