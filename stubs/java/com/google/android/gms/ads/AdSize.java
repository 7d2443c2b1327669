/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads-lite), an ad service that can't run
 * here. Only the members this app calls.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** In dp. */
    public int getHeight() {
        return height;
    }
}
