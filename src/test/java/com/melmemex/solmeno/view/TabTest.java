/*
 * Checks how the Tab activity routes the "flag" extra of its start intent: each flag selects a
 * footer tab tag and the activity shown under it. The compound flags "TabBusinessInfo show" and
 * "TabBusinessInfo map" also pick a sub-tab of TabBusinessInfo, both on a first start and when the
 * running Tab gets a new intent. The static TabBusinessInfo.flag must be cleared again once it has
 * been used.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabTest extends AppTest {

    private static Intent flag(String flag) {
        return new Intent(RuntimeEnvironment.getApplication(), Tab.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("flag", flag);
    }

    private static Activity shown(Tab tab) {
        return tab.getLocalActivityManager().getCurrentActivity();
    }

    /** Each section the home screen opens shows as the footer's tab of that section. */
    @Test
    public void eachFlagOpensItsSection() {
        // Each row gives the flag, the expected tab tag and the class of the shown activity. The
        // "Video" flag shows a group activity rather than a plain screen.
        Object[][] sections = { { "ProductCompany", "2", ProductCompany.class }, { "TabInfo", "3", TabInfo.class },
                { "Video", "4", ttm13_Group.class }, { "MyFavorite", "5", MyFavorite.class },
                { "TabBusinessInfo", "6", TabBusinessInfo.class } };
        for (Object[] s : sections) {
            // A new Tab is built for each flag, so no state from the previous section carries
            // over.
            Tab tab = Robolectric.buildActivity(Tab.class, flag((String) s[0])).setup().get();
            assertEquals(s[1], tab.tabs.getCurrentTabTag());
            assertEquals(s[2], shown(tab).getClass());
        }
    }

    /** The exhibition hall's "show" opens the business map on its trade shows; the trade show's "map" brings the running Tab back on its map. */
    @Test
    public void showAndMapPickTheBusinessMapsTab() {
        ActivityController<Tab> c = Robolectric.buildActivity(Tab.class, flag("TabBusinessInfo show")).setup();
        TabBusinessInfo map = (TabBusinessInfo) shown(c.get());
        assertEquals(2, map.getTabHost().getCurrentTab());
        // The static flag is null again once it has been used, so a later start is not steered to
        // the same sub-tab.
        assertNull(TabBusinessInfo.flag);

        // This replays a return to the already running Tab: it is paused and stopped, and the new
        // intent is delivered between restart and resume.
        c.pause().stop().restart().newIntent(flag("TabBusinessInfo map")).resume();
        assertEquals("6", c.get().tabs.getCurrentTabTag());
        // The same TabBusinessInfo instance, captured before the new intent, has switched to its
        // first sub-tab.
        assertEquals(0, map.getTabHost().getCurrentTab());
        assertNull(TabBusinessInfo.flag);
    }
}
