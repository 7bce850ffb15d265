package app.input;

import android.animation.Animator;

import com.garberex.appcompat.edittext.d_2;

public final class HintAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
        // Puts the cursor at the end of the text when the animation starts.
        owner.a.setSelection(owner.a.length());
        if (owner.t <= 0.0F) {
            // Height is only known after layout
            owner.a.post(new Runnable() {

                @Override
                public void run() {
                    // t stays unset until this runs. A later start retries while t is still ≤ 0.
                    owner.t = owner.a.getHeight();
                }
            });
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.e(true, true, true);
        // m may be null. Each entry's a() runs once per finished animation.
        if (owner.m != null) {
            for (int i = 0; i < owner.m.size(); i++) {
                owner.m.get(i).a();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationRepeat(Animator animation) {}

    public HintAnimationListener(d_2 owner) {
        this.owner = owner;
    }

    public final d_2 owner;
}
