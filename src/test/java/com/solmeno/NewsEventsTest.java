package com.solmeno;

import static com.solmeno.host.Views.choose;
import static com.solmeno.host.Views.popup;
import static com.solmeno.host.Views.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.solmeno.view.MyFavorite;
import com.melmemex.solmeno.view.Tab;
import com.melmemex.solmeno.view.TabInfo;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news and events lists (TabInfo's tabs) and the detail screens their rows open. */
public class NewsEventsTest extends AppTest {

    private ActivityController<Tab> tab;
    private TabInfo info;

    /** Main's "News & Events", then the tab at this index; waits for the list's first page. */
    private ListActivity list(int index) {
        // The "flag" extra of "TabInfo" is what the next line relies on: if Tab's current activity
        // is not a TabInfo, the cast throws.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("flag", "TabInfo");
        tab = Robolectric.buildActivity(Tab.class, intent).setup();
        info = (TabInfo) tab.get().getLocalActivityManager().getCurrentActivity();
        // Index 1 gives the news list and index 2 the events list, as the tests below use them.
        info.getTabWidget().getChildAt(index).performClick();
        ListActivity list = (ListActivity) info.getLocalActivityManager().getCurrentActivity();
        // This waits only for a first row. Tests that check the server's rows as well wait for "No
        // more data." themselves.
        idleUntil(() -> !titles(list).isEmpty());
        return list;
    }

    @After
    public void leave() {
        // tab is still null when a test failed before list() ran, so the guard keeps leave() from
        // hiding that failure.
        if (tab != null) tab.pause(); // stops the banner's rotation
    }

    /** The titles of the list's rows. */
    private static List<String> titles(ListActivity list) {
        List<String> out = new ArrayList<>();
        ListView l = list.getListView();
        // Only items that are Maps count, so any row without a TITLE_AUTNIS entry is left out of
        // the titles.
        for (int i = 0; i < l.getCount(); i++)
            if (l.getItemAtPosition(i) instanceof Map) out.add((String) ((Map<?, ?>) l.getItemAtPosition(i)).get("TITLE_AUTNIS"));
        return out;
    }

    /** Taps the row of this title; the screen it starts. */
    private static Intent tapRow(ListActivity list, String title) {
        ListView l = list.getListView();
        // Every row with this title is clicked, not just the first; titles should be unique in the
        // data.
        for (int i = 0; i < l.getCount(); i++)
            if (l.getItemAtPosition(i) instanceof Map && title.equals(((Map<?, ?>) l.getItemAtPosition(i)).get("TITLE_AUTNIS")))
                l.performItemClick(l, i, i);
        // Null when the tap started nothing.
        return next();
    }

    private static Intent next() {
        // Robolectric removes the intent from its queue, so each call gives the next started
        // screen and a second call cannot see the same one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Map<?, ?> selected(Intent intent) {
        return (Map<?, ?>) intent.getSerializableExtra("selected_obj");
    }

    private static String prefs(String key) {
        // Gives "" when the key was never written, so an empty string means nothing was viewed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Solmeno", 0).getString(key, "");
    }

    /** Taps share, then Twitter: the link to share is shortened by the server, then handed to the Twitter app. */
    private static void shareOnTwitter(android.app.Activity screen, int button, String link) {
        screen.findViewById(button).performClick();
        assertEquals(Arrays.asList("Twitter", "Facebook"), popup());
        choose("Twitter");
        // The lambda can only capture effectively final locals, so a one-slot array carries the
        // intent out of it.
        Intent[] shared = new Intent[1];
        // next() consumes the intent, so the intent is stored as soon as one appears rather than
        // looked up again afterwards.
        idleUntil(() -> (shared[0] = next()) != null);
        assertEquals("market://details?id=com.twitter.android", shared[0].getDataString()); // no Twitter app here: its store page
        // The server gets the link as a single "url=" field, before anything is handed to Twitter.
        assertTrue(received("/shorturl").contains(Arrays.asList("url=" + link)));
    }

    /** Events: the stored current events of the language (the past one left out), then the server's first 50 of all types; a row opens its detail; a type lists its own. */
    @Test
    public void eventsList() {
        ListActivity events = list(2);
        // The stored rows can show before the server's page arrives; the "No more data." footer
        // marks that the page is in.
        idleUntil(() -> texts(events.getListView()).contains("No more data."));
        assertEquals(Arrays.asList("Buyers meeting", "Trade mission to Poland"), titles(events));
        // The fields are language, first and last position (1 to 50), then the type, with "-1"
        // meaning all types.
        assertTrue(received("InfoService.getActivitiesNews").contains(Arrays.asList("en", "1", "50", "-1")));

        Intent detail = tapRow(events, "Trade mission to Poland");
        assertEquals(ttm5_3_1.class.getName(), detail.getComponent().getClassName());
        assertEquals("E2", selected(detail).get("CONTENTID_AUTNS"));

        info.findViewById(R.id.tabTopRight).performClick();
        choose("Seminars");
        idleUntil(() -> titles(events).equals(Arrays.asList("Buyers meeting")));
        // The chosen type is sent in place of "-1", and the list is replaced, not appended to.
        assertTrue(received("InfoService.getActivitiesNews").contains(Arrays.asList("en", "1", "50", "1")));
    }

    /** Events come 50 at a time: scrolling to the end of the first 50 asks for the next 50 and adds them. */
    @Test
    public void eventsComeFiftyAtATime() {
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "ja_JP");
        ListActivity events = list(1);
        idleUntil(() -> titles(events).size() == 50);
        // With exactly 50 rows shown, the second page must not have been asked for yet; only the
        // scroll below should ask for it.
        assertFalse(received("InfoService.getActivitiesNews").contains(Arrays.asList("ja", "51", "100", "-1")));

        // Selecting the last row is what reaches the end of the list and triggers the next page.
        events.getListView().setSelection(events.getListView().getCount() - 1);
        idleUntil(() -> titles(events).size() == 51);
        // Index 50 is the first row of the second page, the 51st overall.
        assertEquals("商談会 51", titles(events).get(50));
        assertTrue(received("InfoService.getActivitiesNews").contains(Arrays.asList("ja", "51", "100", "-1")));
    }

    /** News: the stored news of the language, then the server's first 50 of all categories ("00"); a row opens its detail. */
    @Test
    public void newsList() {
        ListActivity news = list(1);
        idleUntil(() -> texts(news.getListView()).contains("No more data."));
        assertEquals(Arrays.asList("Exports up", "Buyers join"), titles(news));
        assertTrue(received("InfoService.getTodayBusiness").contains(Arrays.asList("en", "1", "50", "00")));

        Intent detail = tapRow(news, "Buyers join");
        assertEquals(ttm5_4_1.class.getName(), detail.getComponent().getClassName());
        assertEquals("N3", selected(detail).get("CONTENTID_AUTNS"));
    }

    /** A category chosen from the top-right button lists the server's news of that category alone. */
    @Test
    public void aCategoryListsItsNewsAlone() {
        ListActivity news = list(1);
        info.findViewById(R.id.tabTopRight).performClick();
        choose("Opportunities");
        idleUntil(() -> titles(news).equals(Arrays.asList("Buyers join")));
        assertTrue(received("InfoService.getTodayBusiness").contains(Arrays.asList("en", "1", "50", "2")));
    }

    /** An event opened from the list: its fields, then the server's organisers, contacts and links; phone, mail, web, map, favourite and share; the viewed ids. */
    @Test
    public void eventDetail() {
        ListActivity events = list(2);
        Intent opened = tapRow(events, "Buyers meeting");
        ttm5_3_1 event = Robolectric.buildActivity(ttm5_3_1.class, opened).setup().get();
        TextView region = event.findViewById(R.id.region_textview);
        // The region is filled from the server's reply, so seeing "Taipei" means the detail call
        // has finished.
        idleUntil(() -> "Taipei".contentEquals(region.getText()));
        assertTrue(received("InfoService.getTodayActivityNewsByID").contains(Arrays.asList("en", "E1", "1")));
        assertEquals(Arrays.asList("Buyers meeting", "2030-03-01 ~ 2030-03-01", "2030-01-01 ~ 2030-02-20", "Address",
                "Exhibition Hall 1", "Taipei", "Seminars", "Trade Council", "Portal", "Amy Lin", "Tel", "02-2725-5200",
                "02-2725-5201", "E-mail", "events@portal.example", "Website", "http://www.portal.example/events/E1", "Website",
                "http://www.portal.example/events/E1/register"), texts(event.findViewById(android.R.id.content)));

        event.findViewById(R.id.callphone_btn).performClick();
        // The dashes of "02-2725-5200" are dropped from the dial URI.
        assertEquals("tel:0227255200", next().getDataString());
        event.findViewById(R.id.sendMail_btn).performClick();
        // The mail button starts a chooser, so the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "events@portal.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        event.findViewById(R.id.web_btn).performClick();
        assertEquals("http://www.portal.example/events/E1", next().getDataString());
        event.findViewById(R.id.ttm5_3_1_openMap_btn).performClick();
        Intent map = next();
        assertEquals(ttm5_3_1_1.class.getName(), map.getComponent().getClassName());
        assertEquals("Exhibition Hall 1", map.getStringExtra("address"));

        event.findViewById(R.id.ttm_set).performClick();
        assertTrue(MyFavorite.M_isExistMyCollaction(event, "event", "E1"));
        shareOnTwitter(event, R.id.shareBtn, "http://www.portal.example/event?id=E1&type=1&lang=2");

        assertEquals("E1", prefs("eventId"));
        // Opening E2 and then E1 again gives "E1,E2": ids are kept in first-viewed order, and a
        // repeat is not added twice.
        Robolectric.buildActivity(ttm5_3_1.class, tapRow(events, "Trade mission to Poland")).setup();
        Robolectric.buildActivity(ttm5_3_1.class, opened).setup();
        assertEquals("E1,E2", prefs("eventId"));
    }

    /** A news item opened from the list: title and date, then the whole body from the server; share; the viewed ids. */
    @Test
    public void newsDetail() {
        Intent opened = tapRow(list(1), "Exports up");
        ttm5_4_1 news = Robolectric.buildActivity(ttm5_4_1.class, opened).setup().get();
        WebView body = news.findViewById(R.id.ttm5_4_1_buscontent);
        // The pieces of the server's reply are joined with no separators, so this must match
        // exactly.
        String whole = "Exports rose in November.exportsAll industriestrade statisticsExports grew 8 percent on the year.";
        idleUntil(() -> whole.equals(shadowOf(body).getLastLoadDataWithBaseURL().data));
        assertTrue(received("InfoService.getTodayBusinessNewsByID").contains(Arrays.asList("en", "N1", "1")));
        // The title appears twice within busNewsLinLay.
        assertEquals(Arrays.asList("Exports up", "Exports up", "2026-12-01"), texts(news.findViewById(R.id.busNewsLinLay)));
        shareOnTwitter(news, R.id.share_btn, "http://www.portal.example/news?id=N1&lang=2");
        assertEquals("N1", prefs("newsId"));
    }
}
