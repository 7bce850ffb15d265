package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

/**
 * Stand-in for androidx's Fragment over the framework's android.app.Fragment. The framework drives
 * the lifecycle; this class keeps the state the files read: {@link #fragmentView} the view,
 * {@link #called} the called flag, {@link #cachedInflater} the layout inflater,
 * {@link #parentFragment} the parent fragment; and it hands onActivityCreated on to
 * {@link #z(Bundle)}.
 */
public class Fragment extends android.app.Fragment {

    /** The fragment's view, from onViewCreated until onDestroyView. */
    public View fragmentView;

    /** Set by a lifecycle callback that ran its base part (called). */
    public boolean called;

    /** The layout inflater got for this fragment, once asked for. */
    public LayoutInflater cachedInflater;

    /** The parent fragment when this one is nested in an androidx fragment, else null. */
    public Fragment parentFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        android.app.Fragment parent = getParentFragment();
        parentFragment = parent instanceof Fragment ? (Fragment) parent : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentFragment = null;
    }

    /** The context the fragment is attached to. */
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** Gets the inflater and keeps it in {@link #cachedInflater}. */
    public LayoutInflater performGetLayoutInflater(Bundle savedInstanceState) {
        return onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        cachedInflater = super.onGetLayoutInflater(savedInstanceState);
        return cachedInflater;
    }

    /**
     * The view animation for a transition with the given animation resource; null for none. The
     * framework runs Animators, so nothing asks for it here.
     */
    public Animation onCreateAnimation(int nextAnim) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentView = null;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        z(savedInstanceState);
    }

    /** onActivityCreated under androidx's name; subclasses override this one. */
    public void z(Bundle savedInstanceState) {
        called = true;
    }
}
