/*
 * Holds the context, delegate and asset map that Lottie image handling reads. The folder path is
 * normalised to end with a slash. updateBitmap then attaches decoded bitmaps to assets by id,
 * under a lock shared across all instances.
 */
package app.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import app.lottie.utils.LottieLog;

import java.util.HashMap;
import java.util.Map;

public final class ImageAssetManager {
    public static final Object lock = new Object();
    public final Context context;
    public ImageAssetDelegate lottieConfig;
    public final Map<String, LottieImageAsset> images;
    public final String imageFolder;

    public ImageAssetManager(final Drawable.Callback callback, final String imageFolder, final ImageAssetDelegate lottieConfig, final Map<String, LottieImageAsset> images) {
        // "images" becomes "images/". A null or empty folder, or one already ending in '/', is
        // kept as given.
        if (TextUtils.isEmpty(imageFolder) || imageFolder.charAt(imageFolder.length() - 1) == '/') {
            this.imageFolder = imageFolder;
        } else {
            this.imageFolder = imageFolder + '/';
        }
        if (!(callback instanceof View)) {
            LottieLog.warning("LottieDrawable must be inside of a view for images to work.");
            // Without a host view, the caller's map is dropped for a fresh empty one, and both
            // context and lottieConfig stay null.
            this.images = new HashMap<String, LottieImageAsset>();
            this.context = null;
            return;
        }
        this.context = ((View) callback).getContext();
        this.images = images;
        this.lottieConfig = lottieConfig;
    }

    public final Bitmap updateBitmap(final String id, final Bitmap bitmap) {
        // The lock is static, so updates from every manager run one at a time.
        synchronized (ImageAssetManager.lock) {
            // id must be a key of images, since the asset found is written to at once.
            final LottieImageAsset asset = this.images.get(id);
            asset.bitmap = bitmap;
            return bitmap;
        }
    }
}
