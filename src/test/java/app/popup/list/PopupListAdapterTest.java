/*
 * Checks that a popup item's overrideTextColor is applied to the title of the row the adapter
 * builds.
 */
package app.popup.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.support.appcompat.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows the popup list shows for its items. */
@RunWith(RobolectricTestRunner.class)
public class PopupListAdapterTest {
    @Test
    public void itemTitleTakesItsOverrideColor() {
        Application app = RuntimeEnvironment.getApplication();
        PopupItem item = new PopupItem(null, "Share", false, false, -1, true, null, -1);
        // An opaque ARGB color, compared as it is with the title's current text color.
        item.overrideTextColor = 0xFF3366CC;
        PopupListAdapter adapter = new PopupListAdapter(app, List.of(item));

        // A null convertView makes the adapter build a fresh row inside a plain FrameLayout
        // parent.
        TextView title = adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.popup_list_window_item_title);
        assertEquals(0xFF3366CC, title.getCurrentTextColor());
    }
}
