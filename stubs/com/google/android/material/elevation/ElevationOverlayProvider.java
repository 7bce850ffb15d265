package com.google.android.material.elevation;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for material's ElevationOverlayProvider. {@link #elevationOverlayEnabled} says whether
 * elevated surfaces get a lighter overlay, which is the case in a night (dark) theme.
 */
public class ElevationOverlayProvider {
    public boolean elevationOverlayEnabled;

    public ElevationOverlayProvider(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.elevationOverlayEnabled = night == Configuration.UI_MODE_NIGHT_YES;
    }
}
