/*
 * Collects what Lottie font handling needs. This is the AssetManager from the host view's context,
 * a MutableCache built with 0, a font extension defaulting to ".ttf", and two empty maps for fonts
 * and typefaces.
 */
package app.lottie;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.lottie.model.MutableCache;

import app.lottie.utils.LottieLog;

import java.util.HashMap;

public final class LottieAssets {
    public final AssetManager assets;
    public final MutableCache cache;
    public final HashMap fontMap;
    public String fontExtension;
    public final HashMap typefaceMap;

    public LottieAssets(Drawable.Callback callback) {
        if (callback instanceof View) {
            this.assets = ((View) callback).getContext().getAssets();
        } else {
            LottieLog.warning("LottieDrawable must be inside of a view for images to work.");
            // Outside a view, assets stays null after the warning.
            this.assets = null;
        }
        this.cache = new MutableCache(0);
        // fontExtension is not final, so it can be changed after construction.
        this.fontExtension = ".ttf";
        this.fontMap = new HashMap();
        this.typefaceMap = new HashMap();
    }
}
