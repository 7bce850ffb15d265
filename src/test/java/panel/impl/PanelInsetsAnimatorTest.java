/*
 * Builds a window whose root holds a bottom-sheet view and a coordinator wrapping a 100-pixel-high
 * panel. It then gives PanelInsetsAnimator a keyboard inset of 200 and at once an inset of 0,
 * before the main looper runs. The test checks that once the looper has run, the panel's bottom
 * margin is 0.
 */
package panel.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The panel's bottom margin as the keyboard shows and hides. */
@RunWith(RobolectricTestRunner.class)
public class PanelInsetsAnimatorTest {
    @Test
    public void keyboardHiddenDuringShowLeavesBaseMargin() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout coordinator = new FrameLayout(context);
        coordinator.setId(com.support.panel.R.id.coordinator);
        FrameLayout panel = new FrameLayout(context);
        coordinator.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        View sheet = new View(context);
        sheet.setId(com.support.appcompat.R.id.design_bottom_sheet);
        root.addView(sheet);
        root.addView(coordinator);
        // Adding the root through the WindowManager attaches the whole tree to a window, and
        // idling the looper lets that attach and layout work run.
        context.getSystemService(WindowManager.class).addView(root, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        PanelInsetsAnimator animator = new PanelInsetsAnimator();

        animator.animatePanelForInsets(context, panel, keyboard(200), root, true);
        animator.animatePanelForInsets(context, panel, keyboard(0), root, true);
        // Both calls come before this, so the hide arrives while the show is still pending; one
        // second of looper time lets the queued work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).bottomMargin);
    }

    /**
     * Insets with only an IME bottom inset, in pixels, so keyboard(0) stands for a hidden
     * keyboard.
     */
    private static WindowInsets keyboard(int height) {
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, height)).build();
    }
}
