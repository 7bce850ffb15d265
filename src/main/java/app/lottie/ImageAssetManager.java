package app.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.b0_2;

import app.lottie.utils.LottieLog;

import java.util.HashMap;
import java.util.Map;

public final class ImageAssetManager {
    public static final Object lock = new Object();
    public final Context context;
    public com.airbnb.lottie.b_2 lottieConfig;
    public final Map<String, b0_2> images;
    public final String imageFolder;

    public ImageAssetManager(final Drawable.Callback callback, final String imageFolder, final com.airbnb.lottie.b_2 lottieConfig, final Map<String, b0_2> images) {
        // Ensures a non-empty folder ends with '/', e.g. "images" becomes "images/"; null or empty
        // stays unchanged.
        if (TextUtils.isEmpty(imageFolder) || imageFolder.charAt(imageFolder.length() - 1) == '/') {
            this.imageFolder = imageFolder;
        } else {
            this.imageFolder = imageFolder + '/';
        }
        // Without a View there is no context: the given map and lottieConfig are ignored, images
        // starts empty and lottieConfig stays null.
        if (!(callback instanceof View)) {
            LottieLog.warning("LottieDrawable must be inside of a view for images to work.");
            this.images = new HashMap<String, b0_2>();
            this.context = null;
            return;
        }
        this.context = ((View) callback).getContext();
        this.images = images;
        this.lottieConfig = lottieConfig;
    }

    public final Bitmap updateBitmap(final String id, final Bitmap bitmap) {
        // The lock is static, so updates from every instance are serialised; id must be present in
        // images.
        synchronized (ImageAssetManager.lock) {
            final b0_2 asset = this.images.get(id);
            asset.d = bitmap;
            return bitmap;
        }
    }
}
