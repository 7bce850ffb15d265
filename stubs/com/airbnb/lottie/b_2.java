package com.airbnb.lottie;

/**
 * Stand-in for the Lottie-style engine's image asset delegate (the files name it b_2): supplies
 * the bitmap of an image asset instead of loading it from the assets folder.
 */
public interface b_2 {
    android.graphics.Bitmap fetchBitmap(b0_2 asset);
}
