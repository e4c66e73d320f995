/*
 * Robolectric tests of the home screens: the six section icons on Main, the Tab activity they
 * bring forward, and the leave-app dialog on Back. icons collects a screen's ImageButtons in
 * layout order, so an icon can be picked by its index. statistics reads the
 * InfoService.AddStatistic calls the server recorded from a given index on, as "language id"
 * strings. Each test takes the size of received(...) before acting and compares against the calls
 * that follow.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.NorlaRix.Login;
import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.host.AppTest;
import com.solmeno.ttm0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's six section icons and its Back key. */
public class HomeTest extends AppTest {

    /** The six icons, in the order Main lays them out. */
    static List<ImageButton> icons(View v, List<ImageButton> out) {
        // Pre-order walk: a view is added before its children, so the list follows the order of
        // the view tree.
        if (v instanceof ImageButton) out.add((ImageButton) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) icons(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The statistic ids the server received from the given call on. */
    static Set<String> statistics(int from) {
        // A set, so the order in which the asynchronous calls arrive does not affect the
        // comparison.
        Set<String> ids = new HashSet<>();
        List<List<String>> calls = received("InfoService.AddStatistic");
        // Each call's first two arguments form the entry, e.g. "en" and "BizTube" give "en
        // BizTube"; a from larger than the call count makes subList throw.
        for (List<String> call : calls.subList(from, calls.size())) ids.add(call.get(0) + " " + call.get(1));
        return ids;
    }

    /** Each icon brings the sections' tab bar forward on its section; the bar's own tabs switch sections and its home tab opens ttm0. */
    @Test
    public void iconsOpenTheirSectionsInTheTabBar() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        List<ImageButton> icons = icons(main.findViewById(R.id.layoutStyleLinLay), new ArrayList<>());
        int before = received("InfoService.AddStatistic").size();
        // Each row holds an icon index, the tab tag it should select and the activity class shown;
        // icon 2 is left out because it opens the about page, checked at the end.
        Object[][] sections = { { 0, "2", ProductCompany.class }, { 1, "3", TabInfo.class }, { 3, "6", TabBusinessInfo.class },
                { 4, "5", MyFavorite.class }, { 5, "4", ttm13_Group.class } };
        // One Tab instance is reused for all icons, as the REORDER_TO_FRONT flag brings an
        // existing Tab forward.
        ActivityController<Tab> bar = null;
        for (Object[] s : sections) {
            icons.get((Integer) s[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(Tab.class.getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
            // Later intents go to the same Tab through the lifecycle a reordered activity passes:
            // pause, stop, restart, onNewIntent, resume.
            if (bar == null) bar = Robolectric.buildActivity(Tab.class, next).setup();
            else bar.pause().stop().restart().newIntent(next).resume();
            assertEquals(s[1], bar.get().tabs.getCurrentTabTag());
            assertEquals(s[2], bar.get().getLocalActivityManager().getCurrentActivity().getClass());
        }
        // Five icons clicked, so five statistics are waited for before the set is compared.
        idleUntil(() -> statistics(before).size() == 5);
        assertEquals(new HashSet<>(Arrays.asList("en ProductCompany", "en NewsActivity", "en BizMap", "en MyFavorite", "en BizTube")),
                statistics(before));

        Tab tab = bar.get();
        // Tab widget child 4 selects the MyFavorite section directly inside the bar.
        tab.tabs.getTabWidget().getChildAt(4).performClick();
        assertEquals(MyFavorite.class, tab.getLocalActivityManager().getCurrentActivity().getClass());
        // Child 0 is the home tab, which starts ttm0 as a separate activity instead of switching
        // sections.
        tab.tabs.getTabWidget().getChildAt(0).performClick();
        assertEquals(ttm0.class.getName(), shadowOf((Activity) tab).getNextStartedActivity().getComponent().getClassName());

        // In English the third icon opens the about page in WebViewActivity rather than a section.
        icons.get(2).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://www.portal.example/en/aboutus?app=1", about.getStringExtra("url"));
    }

    /** In Traditional Chinese the third icon is the sourcing section, opened as a first login, with its statistic. */
    @Test
    public void inTaiwanTheThirdIconOpensTheSourcingSection() {
        // The saved locale is set before Main is built, as the icon's label and target are chosen
        // when the screen is laid out.
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "zh_TW");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ImageButton sourcing = icons(main.findViewById(R.id.layoutStyleLinLay), new ArrayList<>()).get(2);
        // The icon's label is the second child of the icon's parent layout.
        assertEquals(main.getString(R.string.ttm_sourcing_messenger),
                ((TextView) ((ViewGroup) sourcing.getParent()).getChildAt(1)).getText().toString());
        // The flag is cleared first, so the assertion after the click proves the click set it.
        Login.firstLoginFlag = false;
        int before = received("InfoService.AddStatistic").size();
        sourcing.performClick();
        assertEquals(com.NorlaRix.Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Login.firstLoginFlag);
        // The statistic carries the saved locale zh_TW as its language and NorlaRix as its id.
        idleUntil(() -> statistics(before).contains("zh_TW NorlaRix"));
    }

    /** Back on either home screen asks before leaving: cancel stays, OK ends the app. */
    @Test
    public void backAsksBeforeLeaving() {
        // Both Main and ttm0 serve as home screens, so each must show the same leave dialog.
        for (Activity home : new Activity[] { Robolectric.buildActivity(Main.class).setup().get(),
                Robolectric.buildActivity(ttm0.class).setup().get() }) {
            // Only the key-down event is dispatched; it alone opens the dialog.
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            home.dispatchKeyEvent(back);
            AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.ttm_leave_app), shadowOf(leave).getTitle().toString());
            // The negative button is cancel: the dialog closes and the activity stays.
            leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The click's dismissal is posted to the main looper, so time is let pass before
            // checking it.
            idleFor(50);
            assertFalse(leave.isShowing());
            assertFalse(home.isFinishing());
            // A second Back opens a new dialog, which getLatestDialog returns for the OK press.
            home.dispatchKeyEvent(back);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(50);
            // OK finishes the home activity.
            assertTrue(home.isFinishing());
        }
    }
}
