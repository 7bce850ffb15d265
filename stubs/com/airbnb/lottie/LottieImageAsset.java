package com.airbnb.lottie;

import android.graphics.Bitmap;

/**
 * Stand-in for an image asset of the Lottie-style engine: the asset's id, size and file name, and
 * its decoded bitmap {@link #bitmap} once loaded or set.
 */
public class LottieImageAsset {
    public final String id;
    public final int width;
    public final int height;
    public final String fileName;
    public Bitmap bitmap;

    public LottieImageAsset(String id, int width, int height, String fileName) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
    }
}
