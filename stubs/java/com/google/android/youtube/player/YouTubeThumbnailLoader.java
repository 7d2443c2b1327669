/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player); holds only the
 * members this app calls. There is no YouTube player here: every initialization fails with
 * SERVICE_MISSING.
 */
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);
}
