// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what GoogleHandlerUtil calls.
package com.google.android.gms.ads;

import android.content.Context;

/** A size in dp; -1 is the full width and -2 a height chosen for the screen. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width, and a height of 50 to 90 dp that grows with it. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Context ignored, unlike the SDK: width 320 gives height 50.
        return new AdSize(width, Math.max(50, Math.min(90, width * 5 / 32)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
