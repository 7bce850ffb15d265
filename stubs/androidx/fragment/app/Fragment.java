package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

/**
 * Stand-in for androidx's Fragment over the framework's android.app.Fragment. The framework drives
 * the lifecycle; this class keeps the state the files read under androidx's (shortened) names:
 * {@link #H} the view, {@link #F} the called flag, {@link #M} the layout inflater, {@link #w} the
 * parent fragment; and it hands onActivityCreated on to {@link #z(Bundle)}.
 */
public class Fragment extends android.app.Fragment {

    /** The fragment's view, from onViewCreated until onDestroyView. */
    public View H;

    /** Set by a lifecycle callback that ran its base part (mCalled). */
    public boolean F;

    /** The layout inflater got for this fragment, once asked for. */
    public LayoutInflater M;

    /** The parent fragment when this one is nested in an androidx fragment, else null. */
    public Fragment w;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        android.app.Fragment parent = getParentFragment();
        w = parent instanceof Fragment ? (Fragment) parent : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        w = null;
    }

    /** requireContext(): the context the fragment is attached to. */
    public final Context l() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** performGetLayoutInflater: gets the inflater and keeps it in {@link #M}. */
    public LayoutInflater Q(Bundle savedInstanceState) {
        return onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        M = super.onGetLayoutInflater(savedInstanceState);
        return M;
    }

    /**
     * onCreateAnimation: the view animation for a transition with the given animation resource;
     * null for none. The framework runs Animators, so nothing asks for it here.
     */
    public Animation D(int nextAnim) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        H = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        H = null;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        z(savedInstanceState);
    }

    /** onActivityCreated under androidx's name; subclasses override this one. */
    public void z(Bundle savedInstanceState) {
        F = true;
    }
}
