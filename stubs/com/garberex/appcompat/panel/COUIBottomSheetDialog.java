package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the COUI library's COUIBottomSheetDialog: a framework Dialog whose window sits at
 * the bottom of the screen, full width, dimming what is behind it; its content is the panel.
 */
public class COUIBottomSheetDialog extends Dialog {

    /** The view the sheet shows as its panel. */
    public View panelView;

    public COUIBottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Makes view the sheet's panel. With inSheet false it becomes the dialog's content; with true
     * it already sits in the sheet's content (a restored panel), so it is only taken as the panel.
     */
    public void setPanelView(View view, boolean inSheet) {
        panelView = view;
        if (!inSheet) {
            setContentView(view);
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
