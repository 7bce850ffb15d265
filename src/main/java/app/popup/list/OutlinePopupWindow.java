/*
 * Shows a PopupWindow that takes its background from the theme and opens with no clipping,
 * elevation or transitions. It styles its content view when one is set. Two flags read inside
 * setContentView decide that styling, so both must be set before the content view. outlineClip
 * clips the content to a PopupOutlineProvider built on this window, and spotShadow swaps the
 * background for a dimen-based elevation and a spot shadow color. putDimension fills the shared
 * PopupDimensions size map, and enableTouch turns on input.
 */
package app.popup.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

import com.support.appcompat.R;

import java.util.HashMap;

public class OutlinePopupWindow extends PopupWindow {
    public Context context;
    public boolean spotShadow = false;
    public boolean outlineClip = true;
    public PopupDimensions dimensions = new PopupDimensions();

    public OutlinePopupWindow(Context context) {
        super(context, null, androidx.appcompat.R.attr.popupWindowStyle, 0);
        this.context = context;

        // Only one attribute is requested, so the drawable sits at index 0, and the array must be
        // recycled once it is read.
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{R.attr.couiPopupWindowBackground});
        Drawable background = array.getDrawable(0);
        setBackgroundDrawable(background);

        array.recycle();

        setClippingEnabled(false);
        setElevation(0);
        setExitTransition(null);
        setEnterTransition(null);
        setAnimationStyle(R.style.Animation_COUI_PopupListWindow);
    }

    public final void putDimension(Context context, int resId, PopupDimensions.Key key) {
        if (context != null) {
            int dimension = context.getResources().getDimensionPixelSize(resId);
            PopupDimensions dimensions = this.dimensions;
            HashMap sizes = dimensions.sizes;
            if (sizes != null) {
                sizes.put(key, dimension);
            }
        }
    }

    public final void enableTouch() {
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // update() applies the new touch and focus flags to a window that is already showing.
        update();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        if (outlineClip && getContentView() != null) {
            getContentView().setOutlineProvider(new PopupOutlineProvider(this));
            getContentView().setClipToOutline(true);
        }
        // With the background cleared, the shadow around the content comes only from the elevation
        // and outline set below.
        if (spotShadow && getContentView() != null) {
            setBackgroundDrawable(null);
            int shadowElevation = context.getResources().getDimensionPixelSize(R.dimen.support_shadow_size_level_five);
            setElevation(shadowElevation);
            int spotShadowColor = context.getColor(R.color.coui_popup_outline_spot_shadow_color);
            getContentView().setOutlineSpotShadowColor(spotShadowColor);
        }
    }
}
