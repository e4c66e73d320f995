/*
 * Drives the trade express screen inside ttm12_Group, and the news and events groups, against the
 * data StandInServer serves. The tests wait on the main looper until each block has loaded, then
 * compare the visible texts, the parameters the server received and the intents and dialogs that
 * taps produce. One test stops the server so that every block fails, then answers the retry
 * dialogs.
 */
package com.solmeno.offersevents;

import static com.solmeno.host.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solmeno.R;
import com.solmeno.activityGroup.TabInfoEvents_Group;
import com.solmeno.activityGroup.TabInfoNews_Group;
import com.solmeno.activityGroup.ttm12_Group;
import com.solmeno.gui.dialog.SubscribeDialog;
import com.solmeno.host.AppTest;
import com.solmeno.host.Views;
import com.solmeno.ttm12_2;
import com.solmeno.ttm12_3;
import com.solmeno.ttm5_3_1;
import com.solmeno.ttm5_4_1;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class TradeExpressTest extends AppTest {

    /**
     * Each list holds a block's visible texts in screen order, as Views.texts returns them, so any
     * change to a row's text or order breaks the equality checks.
     */
    private static final List<String> SPECIALS = Arrays.asList("Suppliers of solar and wind products.", "Read more", "Solar panels",
            "Wind turbines", "Parts for electric cars.", "See the suppliers");
    private static final List<String> EVENTS = Arrays.asList("Buyers meeting", "Meet buyers from Europe.", "Trade mission to Poland",
            "Five days of meetings with Polish importers.");
    private static final List<String> NEWS = Arrays.asList("Buyers join", "New buyers join the portal.", "Exports up",
            "Exports rose in November.");

    private static Intent next() {
        // Each call takes the oldest started intent off the application's queue, so each tap must
        // be followed by exactly one next() for later checks to line up.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity shown(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** The "more" button, once its block has loaded, pushes the full list into the group, which shows its rows. */
    private static void more(ActivityGroup group, Activity from, int button, Class<?> list, String row) {
        View more = from.findViewById(button);
        // The button only becomes visible once its block has loaded, so the test clicks no
        // earlier.
        idleUntil(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // The click pushes the full list into the group rather than starting a separate activity,
        // so the group's current child is checked.
        assertEquals(list, shown(group).getClass());
        idleUntil(() -> texts(group.getWindow().getDecorView()).contains(row));
    }

    /** Trade express: specials under their title with sub-links, events and today's news with their "more" lists, the ad banner and the newsletter button. */
    @Test
    public void tradeExpress() {
        ttm12_Group group = Robolectric.buildActivity(ttm12_Group.class).setup().get();
        Activity express = shown(group);
        // The news block's "more" button being visible is what the test waits for before it reads
        // any of the three blocks.
        idleUntil(() -> express.findViewById(R.id.moreOffers).getVisibility() == View.VISIBLE);
        assertEquals(SPECIALS, texts(express.findViewById(R.id.specialFeature)));
        assertEquals(View.VISIBLE, express.findViewById(R.id.specialFeatureTitle).getVisibility());
        assertEquals(EVENTS, texts(express.findViewById(R.id.activityNews)));
        assertEquals(NEWS, texts(express.findViewById(R.id.offers)));
        // Each received entry is the parameter list of one call, so these checks compare whole
        // lists of call parameters exactly.
        assertTrue(received("InfoService.getSpecial").contains(Arrays.asList("en")));
        assertTrue(received("InfoService.getActivitiesNews").contains(Arrays.asList("en", "0", "10", "-1")));
        assertTrue(received("InfoService.getTodayBusiness").contains(Arrays.asList("en", "1", "10", "00")));

        // Views.tap climbs from the text to its nearest clickable ancestor, here the sub-link row,
        // which opens its URL.
        Views.tap(express.findViewById(R.id.specialFeature), "Wind turbines");
        assertEquals("http://www.portal.example/special/1/wind", next().getDataString());
        Views.tap(express.findViewById(R.id.activityNews), "Buyers meeting");
        Intent event = next();
        assertEquals(ttm5_3_1.class.getName(), event.getComponent().getClassName());
        // The event's row travels as a serializable map under "selected_obj", and its content id
        // identifies which row was tapped.
        assertEquals("E1", ((Map<?, ?>) event.getSerializableExtra("selected_obj")).get("CONTENTID_AUTNS"));
        ((ViewGroup) express.findViewById(R.id.offers)).getChildAt(0).findViewById(R.id.more_icon).performClick();
        Intent news = next();
        assertEquals(ttm5_4_1.class.getName(), news.getComponent().getClassName());
        assertEquals("N3", ((Map<?, ?>) news.getSerializableExtra("selected_obj")).get("CONTENTID_AUTNS"));

        AdImageView ad = express.findViewById(R.id.adView);
        // The banner shows no ad URL until its ad list has arrived, so clicking before then would
        // open nothing.
        idleUntil(() -> ad.getAdUrl() != null);
        assertTrue(received("InfoService.getADList").contains(Arrays.asList("en", "1", "androidPhone")));
        ad.performClick();
        assertEquals("http://www.portal.example/ads/A3", next().getDataString());
        ad.stopAll();

        express.findViewById(R.id.ttm_set).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // The newsletter button opens a SubscribeDialog; it is dismissed so that it is not the
        // latest dialog left showing.
        assertTrue(form instanceof SubscribeDialog && form.isShowing());
        form.dismiss();

        more(group, express, R.id.moreActivityNews, ttm12_2.class, "Trade mission to Poland");
        // Back pops ttm12_2 off the group, and the specials reappear in the group's window, which
        // shows the express screen is current again.
        group.onBackPressed();
        assertTrue(texts(group.getWindow().getDecorView()).containsAll(SPECIALS));
        more(group, express, R.id.moreOffers, ttm12_3.class, "Buyers join");
    }

    /** A block that fails to load asks to try again: OK loads it, Cancel hides it. */
    @Test
    public void aBlockThatFailsAsksToTryAgain() {
        // With the server down, every block's request fails and each block shows its own retry
        // dialog.
        StandInServer.stop();
        Activity express;
        try {
            express = shown(Robolectric.buildActivity(ttm12_Group.class).setup().get());
            idleUntil(() -> ShadowDialog.getShownDialogs().size() == 3);
        } finally {
            // The server is back before any OK is pressed, so the retries can load; finally
            // restarts it even when the wait times out.
            StandInServer.start();
        }
        // in the order the blocks load: specials, events, news
        List<Dialog> asks = ShadowDialog.getShownDialogs();
        for (Dialog ask : asks) {
            // Each of the three dialogs is checked to carry the same title and message.
            assertEquals("Network connection failed.", shadowOf((AlertDialog) ask).getTitle());
            assertEquals("Try again?", shadowOf((AlertDialog) ask).getMessage());
        }
        ((AlertDialog) asks.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) asks.get(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) asks.get(2)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> express.findViewById(R.id.moreActivityNews).getVisibility() == View.VISIBLE);
        idleUntil(() -> texts(express.findViewById(R.id.specialFeature)).equals(SPECIALS));
        assertEquals(EVENTS, texts(express.findViewById(R.id.activityNews)));
        // Cancel on the news block's dialog hides the whole block instead of leaving it empty.
        assertEquals(View.GONE, express.findViewById(R.id.offers).getVisibility());
    }

    /** The news and events groups: today's news and the events, each "more" button pushing its full list into the group. */
    @Test
    public void newsAndEventsGroups() {
        TabInfoNews_Group news = Robolectric.buildActivity(TabInfoNews_Group.class).setup().get();
        // Each group shows its list screen as its first child; the wait lasts until the expected
        // rows are on screen.
        idleUntil(() -> texts(shown(news).findViewById(R.id.offers)).equals(NEWS));
        more(news, shown(news), R.id.moreOffers, ttm12_3.class, "Exports up");

        TabInfoEvents_Group events = Robolectric.buildActivity(TabInfoEvents_Group.class).setup().get();
        idleUntil(() -> texts(shown(events).findViewById(R.id.activityNews)).equals(EVENTS));
        more(events, shown(events), R.id.moreActivityNews, ttm12_2.class, "Buyers meeting");
    }
}
