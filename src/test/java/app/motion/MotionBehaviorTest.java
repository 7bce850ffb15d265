/*
 * Checks that a MotionBehavior calls its listener's onStart when it is started and onEnd when it
 * is stopped. The listener is found in its scheduler's listeners map, keyed by the behavior
 * itself.
 */
package app.motion;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A behavior's listener hears its start when it starts and its end when it stops. */
@RunWith(RobolectricTestRunner.class)
public class MotionBehaviorTest {
    @Test
    public void listenerHearsStartThenEnd() {
        // The anonymous subclass overrides only getType, returning 0.
        MotionBehavior behavior = new MotionBehavior() {
            @Override
            public int getType() {
                return 0;
            }
        };
        behavior.scheduler = new MotionScheduler(null);
        behavior.target = new Object();
        behavior.setup();
        List<String> heard = new ArrayList<>();
        // The listener is registered after setup, in a fresh map keyed by the behavior.
        behavior.scheduler.listeners = new HashMap<>();
        behavior.scheduler.listeners.put(behavior, new MotionListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onEnd() {
                heard.add("end");
            }
        });

        behavior.start();
        // This is checked before stop, so onEnd cannot have run yet, which proves the order start
        // then end.
        assertEquals(List.of("start"), heard);
        behavior.stop();
        assertEquals(List.of("start", "end"), heard);
    }
}
