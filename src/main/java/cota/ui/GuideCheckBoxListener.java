/*
 * State-change listener for a COUI checkbox that keeps the guide activity given at construction.
 */
package cota.ui;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.cota.main.activity.GuideActivity;

public final class GuideCheckBoxListener implements COUICheckBox.OnStateChangeListener {
    public final GuideActivity activity;

    public GuideCheckBoxListener(GuideActivity activity) {
        this.activity = activity;
    }
}
