/*
 * Robolectric tests of entering the sourcing section and moving between its tabs. The first test
 * goes from the home screen tile under zh_TW into the section. It then passes through the login
 * started for a result, whose sourcing extra names the wanted tab, so that RESULT_OK brings the
 * user back to that tab. The second test starts logged in and checks the tab switch, the stored
 * pageType and loginOrNot, and the home button.
 */
package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.NorlaRix.view.allPurchase.AllPurchaseItems;
import com.NorlaRix.view.notified.Notified;
import com.solmeno.R;
import com.solmeno.account.LoginActivity;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.ttm0;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SectionTest extends SourcingTest {

    /** In zh_TW the sourcing tile opens the section; a logged-out user sees all meetings, and a section that
     *  needs a login sends him to it and, logged in, back to the section he chose. */
    @Test
    public void sourcingTileOpensTheSectionAndTheLoginLeadsBackToTheChosenTab() {
        // The locale is set before the home screen is built, since the test expects the sourcing
        // tile under zh_TW.
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "zh_TW");
        Activity home = Robolectric.buildActivity(ttm0.class).setup().get();
        home.findViewById(R.id.ttm0_sourcingmanager).performClick();
        Intent open = nextStarted();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());

        Main section = Robolectric.buildActivity(Main.class, open).setup().get();
        // Logged out, the section opens on all meetings; the title and the selected icon both show
        // it.
        assertEquals("All Purchasing Events", ((TextView) section.findViewById(R.id.top_subject)).getText().toString());
        assertTrue(section.findViewById(R.id.ic_all_purchase).isSelected());
        assertTrue(rows(child(section)).contains("來台採購"));

        section.findViewById(R.id.ic_notified).performClick();
        // The messages tab needs a login, so it starts LoginActivity for a result instead of
        // switching tabs.
        Intent login = shadowOf(section).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("notified", login.getStringExtra("sourcing"));

        // The user is logged in before the result arrives, as after a login that succeeded.
        loggedIn("1");
        // RESULT_OK, with the sourcing extra notified, leads to a new Main on the messages tab.
        shadowOf(section).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent back = nextStarted();
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        Main messages = Robolectric.buildActivity(Main.class, back).setup().get();
        assertEquals("Notifications", ((TextView) messages.findViewById(R.id.top_subject)).getText().toString());
        assertTrue(child(messages) instanceof Notified);
        assertTrue(messages.findViewById(R.id.ic_notified).isSelected());
    }

    /** A logged-in user's all-meetings tab lists the meetings; home goes back to the app's home screen. */
    @Test
    public void loggedInUserSwitchesToAllMeetingsAndHome() {
        loggedIn("3");
        Main section = openSection();
        // Logged in with 3, the section first shows My Appointments.
        assertEquals("My Appointments", ((TextView) section.findViewById(R.id.top_subject)).getText().toString());

        section.findViewById(R.id.ic_all_purchase).performClick();
        Intent all = nextStarted();
        // The switch writes pageType 2 before the new Main is started.
        assertEquals("2", prefs().getString("pageType", ""));
        Main meetings = Robolectric.buildActivity(Main.class, all).setup().get();
        assertTrue(child(meetings) instanceof AllPurchaseItems);
        assertEquals("All Purchasing Events", ((TextView) meetings.findViewById(R.id.top_subject)).getText().toString());
        // Only the text after the last | is compared, which drops the date from a meeting row; a
        // separator row has no |, so lastIndexOf gives -1 and substring(0) keeps it whole.
        assertEquals(Arrays.asList("來台採購", "美國電子產品買主來台採購"), rows(child(meetings)).subList(0, 2).stream()
                .map(r -> r.substring(r.lastIndexOf('|') + 1).trim()).toList());
        // The switch leaves loginOrNot at 2, although the user came in with 3.
        assertEquals("2", prefs().getString("loginOrNot", ""));

        meetings.findViewById(R.id.ic_home).performClick();
        // Home opens the app's own Main, a different class from this section's Main of the same
        // simple name, and finishes the section.
        assertEquals(com.melmemex.solmeno.view.Main.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(meetings.isFinishing());
    }
}
