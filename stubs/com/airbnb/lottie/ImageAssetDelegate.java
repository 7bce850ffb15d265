package com.airbnb.lottie;

/**
 * Stand-in for the Lottie-style engine's image asset delegate: supplies the bitmap of an image asset
 * instead of loading it from the assets folder.
 */
public interface ImageAssetDelegate {
    android.graphics.Bitmap fetchBitmap(LottieImageAsset asset);
}
