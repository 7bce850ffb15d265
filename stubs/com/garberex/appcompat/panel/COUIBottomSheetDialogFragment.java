package com.garberex.appcompat.panel;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import panel.impl.PanelFragment;

/**
 * Stand-in for the COUI library's COUIBottomSheetDialogFragment: a fragment shown as a bottom
 * sheet, as a DialogFragment is shown. {@link #show} adds it to the fragment manager; its view,
 * the sheet container {@link #sheetContainer}, becomes the content of the sheet dialog
 * {@link #sheetDialog}, and the panel fragment {@link #panelFragment} is added into that container
 * as a child fragment. The sheet shows while the fragment is started; {@link #dismiss()} dismisses
 * it and removes the fragment, and so does cancelling the sheet.
 */
public class COUIBottomSheetDialogFragment extends Fragment {

    /** The panel shown in the sheet. Set before {@link #show}. */
    public PanelFragment panelFragment;

    /** The sheet dialog, from onActivityCreated on. */
    public COUIBottomSheetDialog sheetDialog;

    /** The sheet's container view; the panel fragment sits in it. */
    public View sheetContainer;

    /** The panel's height as last measured. */
    public int panelHeight;

    /** Whether the container fills the screen's height instead of wrapping the panel. */
    public boolean fullHeight;

    private boolean dismissed = true;

    public COUIBottomSheetDialogFragment() {
    }

    /** Adds this sheet to the manager under the tag; it shows once the fragment is started. */
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    /** dismiss(): closes the sheet and removes this fragment. */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (sheetDialog != null) {
            // Without its listener the sheet posts no dismiss message that could come back here
            // after a new show.
            sheetDialog.setOnDismissListener(null);
            sheetDialog.dismiss();
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null && isAdded()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout sheet = new FrameLayout(inflater.getContext());
        // A fixed id, so a restored child panel finds its container again.
        sheet.setId(com.support.appcompat.R.id.design_bottom_sheet);
        sheetContainer = sheet;
        return sheet;
    }

    @Override
    public void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        dismissed = false;
        sheetDialog = new COUIBottomSheetDialog(getActivity());
        sheetDialog.setPanelView(sheetContainer, false);
        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelled by back or a touch outside: the fragment goes as well.
                dismiss();
            }
        });
        sizeContainer(sheetContainer, fullHeight);
        // A restored sheet gets its restored panel back from the child fragment manager.
        if (savedInstanceState == null && panelFragment != null) {
            getChildFragmentManager().beginTransaction().replace(sheetContainer.getId(), panelFragment).commit();
        }
    }

    /** Sizes the sheet's container: the full height when maxHeight, else the panel's own. */
    public void sizeContainer(View container, boolean maxHeight) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        int height = maxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        container.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sheetDialog != null && !dismissed) {
            sheetDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sheetDialog != null) {
            sheetDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sheetDialog != null) {
            // Dismissing here must not remove the fragment a second time.
            dismissed = true;
            sheetDialog.setOnDismissListener(null);
            sheetDialog.dismiss();
            sheetDialog = null;
        }
        sheetContainer = null;
    }
}
