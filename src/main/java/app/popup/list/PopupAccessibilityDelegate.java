/*
 * Keeps the default node setup but overwrites the class name the host reports; the adapter
 * attaches it to each item checkbox.
 */
package app.popup.list;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class PopupAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName("");
    }
}
