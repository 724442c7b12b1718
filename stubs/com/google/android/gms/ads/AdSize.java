// Stand-in for the Google Mobile Ads SDK's AdSize: a banner size in dp; a(...) gives an adaptive banner size for a width.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The adaptive banner size for the given width in dp: the height is a sixth of the width, kept between 50 and 90 dp. */
    public static AdSize a(Context context, int widthDp) {
        int width = Math.max(0, widthDp);
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
