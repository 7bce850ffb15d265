package com.airbnb.lottie;

import android.graphics.Bitmap;

/**
 * Stand-in for an image asset of the Lottie-style engine (the files name it b0_2): the asset's
 * id, size and file name, and its decoded bitmap {@link #d} once loaded or set.
 */
public class b0_2 {
    public final String id;
    public final int width;
    public final int height;
    public final String fileName;
    public Bitmap d;

    public b0_2(String id, int width, int height, String fileName) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
    }
}
