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
 * Stand-in for the COUI library's COUIBottomSheetDialogFragment (the files name it e_2): a
 * fragment shown as a bottom sheet, as a DialogFragment is shown. {@link #show} adds it to the
 * fragment manager; its view, the sheet container {@link #r0}, becomes the content of the sheet
 * dialog {@link #l0}, and the panel fragment {@link #q0} is added into that container as a child
 * fragment. The sheet shows while the fragment is started; {@link #g0()} dismisses it and removes
 * the fragment, and so does cancelling the sheet.
 */
public class e_2 extends Fragment {

    /** The panel shown in the sheet. Set before {@link #show}. */
    public PanelFragment q0;

    /** The sheet dialog, from onActivityCreated on. */
    public COUIBottomSheetDialog l0;

    /** The sheet's container view; the panel fragment sits in it. */
    public View r0;

    /** The panel's height as last measured. */
    public int s0;

    /** Whether the container fills the screen's height instead of wrapping the panel. */
    public boolean B0;

    private boolean dismissed = true;

    public e_2() {
    }

    /** Adds this sheet to the manager under the tag; it shows once the fragment is started. */
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    /** dismiss(): closes the sheet and removes this fragment. */
    public void g0() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (l0 != null) {
            // Without its listener the sheet posts no dismiss message that could come back here
            // after a new show.
            l0.setOnDismissListener(null);
            l0.dismiss();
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
        r0 = sheet;
        return sheet;
    }

    @Override
    public void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        dismissed = false;
        l0 = new COUIBottomSheetDialog(getActivity());
        l0.Q(r0, false);
        l0.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelled by back or a touch outside: the fragment goes as well.
                g0();
            }
        });
        i0(r0, B0);
        // A restored sheet gets its restored panel back from the child fragment manager.
        if (savedInstanceState == null && q0 != null) {
            getChildFragmentManager().beginTransaction().replace(r0.getId(), q0).commit();
        }
    }

    /** Sizes the sheet's container: the full height when maxHeight, else the panel's own. */
    public void i0(View container, boolean maxHeight) {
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
        if (l0 != null && !dismissed) {
            l0.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (l0 != null) {
            l0.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (l0 != null) {
            // Dismissing here must not remove the fragment a second time.
            dismissed = true;
            l0.setOnDismissListener(null);
            l0.dismiss();
            l0 = null;
        }
        r0 = null;
    }
}
