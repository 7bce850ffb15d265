/*
 * Holds the data for one popup list row, which PopupListAdapter reads when binding. The value -1
 * marks pointNumber, titleColor, overrideTextColor and extra as unset. The no-argument constructor
 * sets only pointNumber, overrideTextColor and extra to -1.
 */
package app.popup.list;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class PopupItem {
    public PopupItem() {
        this.pointNumber = -1;
        this.overrideTextColor = -1;
        this.extra = -1;
    }

    public PopupItem(Drawable icon, String title, boolean checkable, boolean checked, int pointNumber,
                     boolean enabled, ArrayList<PopupItem> children, int extra
    ) {
        this.overrideTextColor = -1;
        this.icon = icon;
        this.title = title;
        this.checkable = checkable;
        this.checked = checked;
        this.enabled = enabled;
        this.pointNumber = pointNumber;
        this.children = children;
        this.pointText = null;
        this.checkDrawable = null;
        this.titleColor = -1;
        this.extra = extra;
    }

    /**
     * A row counts as having children when its list is non-empty, or otherwise when expanded is
     * set; the adapter then shows an arrow instead of the checkbox.
     */
    public final boolean hasChildren() {
        if (this.children != null && this.children.size() > 0) {
            return true;
        }
        return this.expanded;
    }

    public Drawable icon;
    public String title;
    public boolean checkable;
    public boolean checked;
    public int pointNumber;
    public String pointText;
    public boolean enabled;
    public ArrayList<PopupItem> children;
    public boolean expanded;
    public Drawable checkDrawable;
    public int titleColor;
    public int overrideTextColor;
    public int extra;
}
