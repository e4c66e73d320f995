/*
 * Drives the favourites screen through Robolectric: a Tab opened on its MyFavorite section, whose
 * item bar switches among saved items (index 0), subscription alerts (1) and business inquiries
 * (2). Helpers read rows as the user sees them, tap list positions, pick entries from the latest
 * popup menu and read the latest dialog, while opened() waits for background work to start the
 * next screen. Saved items go through MyFavorite's static store methods into the "myCollection"
 * preference; alerts and inquiries come from the test server, whose received requests the tests
 * inspect. Every test starts logged out, so tests that need a user log in through LoginActivity.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.account.LoginActivity;
import com.solmeno.account.User;
import com.solmeno.host.AppTest;
import com.solmeno.services.relation.NotificationUser;
import com.solmeno.ttm5_3_1;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Data;

public class MyFavoriteTest extends AppTest {

    /**
     * Request path counted to learn how many events a calendar sync inserted.
     */
    private static final String EVENTS = "/calendar/v3/calendars/primary/events";

    @Before
    public void loggedOut() {
        // Clears the shared user, so a login from an earlier test never carries over.
        User.getInatance().logout();
    }

    /** The favourites as Main's icon opens them: the Tab on its MyFavorite section. */
    private static ActivityController<Tab> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("flag", "MyFavorite");
        // setup() runs create through resume, so the section is live when the controller is
        // returned.
        return Robolectric.buildActivity(Tab.class, intent).setup();
    }

    private static MyFavorite fav(ActivityController<Tab> tab) {
        // The section is the Tab's current local activity; the cast fails if the Tab shows another
        // section.
        return (MyFavorite) tab.get().getLocalActivityManager().getCurrentActivity();
    }

    private static ListView list(MyFavorite fav) {
        return fav.findViewById(R.id.productCompanyListV);
    }

    private static void tab(MyFavorite fav, int i) {
        ((LinearLayout) fav.findViewById(R.id.productCompanyItemBar)).getChildAt(i).performClick();
    }

    /** Logs in on the login screen as the user does. */
    private static void login(String account, String password) {
        // An intent with no extras; the overload below also accepts the intent that the
        // subscription tab starts.
        login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), account, password);
    }

    private static void login(Intent intent, String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.ttm1_account)).setText(account);
        ((TextView) login.findViewById(R.id.ttm1_password)).setText(password);
        login.findViewById(R.id.ttm1_login).performClick();
        // The login completes in the background and the screen finishes once it is done, so the
        // wait ends on that.
        idleUntil(login::isFinishing);
    }

    /** Each row as the user reads it: "group header: title", or the title alone. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter gives an empty result
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row, so rows beyond the visible
            // window are read too.
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.cadpItemListArea);
            String title = ((TextView) row.findViewById(R.id.cadpItemListTitle)).getText().toString();
            // The header counts only when visible and not empty. Example: the first product reads
            // "By Product: Forged Piston 75mm", while the second reads just "Iridium Spark Plug".
            rows.add(header.getVisibility() == View.VISIBLE && header.length() > 0 ? header.getText() + ": " + title : title);
        }
        return rows;
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void tap(ListView list, int position) {
        // Scrolls the position into view; the short idle lets the list lay out its children before
        // one is picked.
        list.setSelection(position);
        idleFor(50);
        // Child views are indexed from the first visible position, so the row's view is at
        // position minus getFirstVisiblePosition().
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The view showing this text, inside root. */
    private static View find(View root, String text) {
        // Depth-first search in child order: the first view whose whole text matches wins, and
        // null comes back when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks an entry of the filter menu (the top bar's last button). */
    private static void filter(MyFavorite fav, String entry) {
        ViewGroup topRight = fav.findViewById(R.id.productCompanyLinLayTopRight);
        // The filter button is the last child of the top-right layout.
        topRight.getChildAt(topRight.getChildCount() - 1).performClick();
        // The menu opened by that click is read from the application's latest popup window.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry).performClick();
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    private static void bottom(ListView list) {
        // On an empty list this selects -1.
        list.setSelection(count(list) - 1);
        idleFor(50);
        // The list's own scroll listener is called with the idle state, so the screen sees the
        // scroll at the bottom come to rest.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View dialogView() {
        // The custom view set on the latest alert dialog, where the settings and editing dialogs
        // keep their controls.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent next() {
        // getNextStartedActivity removes the intent it returns and gives null when none was
        // started, as the second sync checks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen started, once the background work that starts it is done. */
    private static Intent opened() {
        // peek leaves the intent in place, so next() can still take it after the wait.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** An event saved from its page: the record, then its details (ttm5_3_1's favourite button). */
    private static void saveEvent(MyFavorite fav, String id, String title, String start, String end) {
        // First call stores the listed record with HTML details; the second passes the event's
        // map, which a tap later returns as selected_obj with START_DATE.
        MyFavorite.M_setMyCollaction(fav, "event", id, title, "<p>" + title + " details</p>", "");
        Map<String, String> event = new HashMap<>();
        event.put("CONTENTID_AUTNS", id);
        event.put("TITLE_AUTNIS", title);
        event.put("START_DATE", start);
        event.put("END_DATE", end);
        MyFavorite.M_setMyCollaction(fav, "event", id, event);
    }

    /** Saved products (newest first), suppliers and events (by start date) show in their groups; a tap opens the item; the product page's favourite button removes it. */
    @Test
    public void savedItemsAreListedInGroupsAndOpen() {
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        MyFavorite.M_setMyCollaction(fav, "product", "P0002", "Iridium Spark Plug", "Long-life iridium spark plug.", "http://mobile.portal.example/images/p0002_s.png");
        saveEvent(fav, "E2", "Trade mission to Poland", "2030-05-12", "2030-05-16");
        MyFavorite.M_setMyCollaction(fav, "company", "C001", "Precise Pistons Co.", "Pistons", "");
        saveEvent(fav, "E1", "Buyers meeting", "2030-03-01", "2030-03-01");
        MyFavorite.M_setMyCollaction(fav, "product", "P0001", "Forged Piston 75mm", "Forged aluminium piston.", "http://mobile.portal.example/images/p0001_s.png");
        tab(fav, 0);
        ListView list = list(fav);
        // Products are newest first (P0001, saved last, leads), and events run by start date (E1,
        // saved after E2, starts earlier).
        assertEquals(Arrays.asList("By Product: Forged Piston 75mm", "Iridium Spark Plug", "Suppliers: Precise Pistons Co.",
                "Events: Buyers meeting", "Trade mission to Poland"), rows(list));

        // Position 3 is the first event row; an event opens at once, so next() suffices, while
        // company and product rows need opened().
        tap(list, 3);
        Intent event = next();
        assertEquals(ttm5_3_1.class.getName(), event.getComponent().getClassName());
        assertEquals("E1", event.getStringExtra("itemId"));
        assertEquals("2030-03-01", ((Map<?, ?>) event.getSerializableExtra("selected_obj")).get("START_DATE"));

        tap(list, 2);
        Intent company = opened();
        assertEquals(CompanyHead.class.getName(), company.getComponent().getClassName());
        assertEquals("C001", company.getStringExtra("companyId"));

        tap(list, 0);
        Intent product = opened();
        assertEquals(SearchSub.class.getName(), product.getComponent().getClassName());
        assertEquals("P0001", product.getStringExtra("itemId"));
        // The Tab is paused and stopped as if covered by the product page, whose favourite button
        // then removes P0001.
        tc.pause().stop();
        SearchSub page = Robolectric.buildActivity(SearchSub.class, product).setup().get();
        page.findViewById(R.id.itemSubTopRight).performClick();
        assertEquals("Removed from My Favorites.", alert());
        // Coming back to the Tab lists the store again without the removed product.
        tc.restart().start().resume();
        assertEquals(Arrays.asList("By Product: Iridium Spark Plug", "Suppliers: Precise Pistons Co.",
                "Events: Buyers meeting", "Trade mission to Poland"), rows(list));
    }

    /** The store: one string of records "category","id","title","text","image" between quote-newline-quote; a second save of an item removes it, wherever it stands. */
    @Test
    public void storeKeepsOneRecordPerItemAndToggles() {
        MyFavorite fav = fav(open());
        // Stored with the tags removed from the title, the entity decoded in the text and the null
        // image kept as "".
        assertTrue(MyFavorite.M_setMyCollaction(fav, "product", "P1", "<b>Pump</b>", "Oil &amp; water", null));
        // Same id under another category is a separate record.
        assertTrue(MyFavorite.M_setMyCollaction(fav, "company", "P1", "Pumps Inc.", "", "http://x/1.png"));
        assertTrue(MyFavorite.M_setMyCollaction(fav, "event", "E1", "Fair", "", ""));
        assertEquals("Added to My Favorites.", alert());
        String stored = fav.getSharedPreferences("Solmeno", Context.MODE_PRIVATE).getString("myCollection", "");
        // Records are joined by quote-newline-quote, so the whole string lacks the first record's
        // opening quote and the last one's closing quote.
        assertEquals("product\",\"P1\",\"Pump\",\"Oil & water\",\"\"\n\"company\",\"P1\",\"Pumps Inc.\",\"\",\"http://x/1.png\"\n\"event\",\"E1\",\"Fair\",\"\",\"", stored);

        // A second save of category and id removes the record even though the image differs,
        // returning false.
        assertFalse(MyFavorite.M_setMyCollaction(fav, "company", "P1", "Pumps Inc.", "", ""));
        assertEquals("Removed from My Favorites.", alert());
        assertTrue(MyFavorite.M_isExistMyCollaction(fav, "product", "P1"));
        assertFalse(MyFavorite.M_isExistMyCollaction(fav, "company", "P1"));
        assertFalse(MyFavorite.M_setMyCollaction(fav, "product", "P1", "Pump", "", ""));
        // Removing the first record leaves the event record alone, with no leading separator.
        assertEquals("event\",\"E1\",\"Fair\",\"\",\"", fav.getSharedPreferences("Solmeno", Context.MODE_PRIVATE).getString("myCollection", ""));
        assertFalse(MyFavorite.M_setMyCollaction(fav, "event", "E1", "Fair", "", ""));
        // The default "x" shows that the key holds an empty string, not that it is missing.
        assertEquals("", fav.getSharedPreferences("Solmeno", Context.MODE_PRIVATE).getString("myCollection", "x"));
    }

    /** An empty store says so and offers neither menu; the filter shows one group, and the calendar button only where events are. */
    @Test
    public void filterShowsOneGroupAndEmptyStoreSaysSo() {
        MyFavorite fav = fav(open());
        // An empty store announces itself with a toast.
        assertEquals("You have no favorites yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), rows(list(fav)));
        View calendar = fav.findViewById(R.id.productCompanyTopRight);
        ViewGroup topRight = fav.findViewById(R.id.productCompanyLinLayTopRight);
        View filter = topRight.getChildAt(topRight.getChildCount() - 1);
        assertEquals(View.INVISIBLE, calendar.getVisibility());
        assertEquals(View.INVISIBLE, filter.getVisibility());

        MyFavorite.M_setMyCollaction(fav, "product", "P0001", "Forged Piston 75mm", "", "");
        saveEvent(fav, "E1", "Buyers meeting", "2030-03-01", "2030-03-01");
        // Re-selecting tab 0 reloads the list after the saves.
        tab(fav, 0);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter(fav, "Events");
        assertEquals(Arrays.asList("Events: Buyers meeting"), rows(list(fav)));
        // The calendar button shows only while the Events group is filtered; By Product hides it
        // again.
        assertEquals(View.VISIBLE, calendar.getVisibility());
        filter(fav, "By Product");
        assertEquals(Arrays.asList("By Product: Forged Piston 75mm"), rows(list(fav)));
        assertEquals(View.INVISIBLE, calendar.getVisibility());
    }

    /** The settings dialog's notice days: 3 until one is chosen (OK without a choice keeps it), then the chosen number. */
    @Test
    public void noticeDaysAreChosenInTheSettingsDialog() {
        MyFavorite fav = fav(open());
        saveEvent(fav, "E1", "Buyers meeting", "2030-03-01", "2030-03-01");
        tab(fav, 0);
        // On the saved-items tab this button opens the settings dialog.
        fav.findViewById(R.id.productCompanyTopRight).performClick();
        TextView days = (TextView) find(dialogView(), "Reminder: 3 day(s) before");
        days.performClick();
        // OK with no choice made keeps 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertEquals("Reminder: 3 day(s) before", days.getText().toString());

        days.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        find(shadowOf(choice).getView(), "5 days").performClick();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertEquals("Reminder: 5 day(s) before", days.getText().toString());
        // The choice is kept as the string "5" under dayItem.
        assertEquals("5", fav.getSharedPreferences("Solmeno", Context.MODE_PRIVATE).getString("dayItem", ""));
    }

    /** Where the sign-in page sends the browser back (it signs anyone in). */
    private static String signedIn(String page) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the sign-in page's Location header comes back rather than
        // the page it points to.
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    /** The sync signs in on WebSite2's page, then inserts each saved event into the calendar; a later sync uses the kept sign-in and sends only new events. */
    @Test
    public void calendarSyncSignsInThenInsertsEachUnsyncedEvent() throws IOException {
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        saveEvent(fav, "E2", "Trade mission to Poland", "2030-05-12", "2030-05-16");
        saveEvent(fav, "E1", "Buyers meeting", "2030-03-01", "2030-03-01");
        tab(fav, 0);
        // Earlier tests' inserts are counted first, so only this sync's are compared.
        int before = received(EVENTS).size();
        fav.findViewById(R.id.productCompanyTopRight).performClick();
        find(dialogView(), "Sync with Google Calendar").performClick();
        // With no kept sign-in the sync first opens WebSite2 for it.
        Intent signIn = opened();
        assertEquals(WebSite2.class.getName(), signIn.getComponent().getClassName());

        // The Tab is paused and stopped as if covered by the sign-in page.
        tc.pause().stop();
        ActivityController<WebSite2> wc = Robolectric.buildActivity(WebSite2.class, signIn).setup();
        WebView page = wc.get().findViewById(R.id.webSiteWebView);
        // Loads the URL the page requested and takes its redirect, which carries the code.
        String back = signedIn(shadowOf(page).getLastLoadedUrl());
        assertTrue(back, back.startsWith("http://localhost/?code="));
        // Reports the redirect as a finished page so the page takes the code from it.
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        // The page finishes itself once the sign-in is done.
        idleUntil(wc.get()::isFinishing);
        wc.pause().stop().destroy();
        tc.restart().start().resume();
        // The resumed Tab completes the sync and reports two inserted events.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals("2 event(s) added to Google Calendar."));
        List<List<String>> sent = received(EVENTS);
        assertEquals(before + 2, sent.size());
        // E1, saved second but starting earlier, is inserted first, matching the list's start-date
        // order.
        assertTrue(sent.get(before).get(0).contains("\"summary\":\"Buyers meeting\""));
        assertTrue(sent.get(before + 1).get(0).contains("\"summary\":\"Trade mission to Poland\""));

        // A third event is saved after the first sync.
        saveEvent(fav, "E3", "Textile fair", "2030-09-01", "2030-09-03");
        tab(fav, 0);
        fav.findViewById(R.id.productCompanyTopRight).performClick();
        find(dialogView(), "Sync with Google Calendar").performClick();
        idleFor(50);
        // No sign-in page this time: the kept sign-in is used.
        assertNull(next());
        idleUntil(() -> alert().equals("1 event(s) added to Google Calendar."));
        sent = received(EVENTS);
        // Only the new event is sent, so the count grows by one.
        assertEquals(before + 3, sent.size());
        assertTrue(sent.get(before + 2).get(0).contains("\"summary\":\"Textile fair\""));
    }

    /** A sign-in code that the token service refuses: the sync sends no event and says that none was added. */
    @Test
    public void refusedSignInCodeAddsNoEvent() {
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        saveEvent(fav, "E1", "Buyers meeting", "2030-03-01", "2030-03-01");
        tab(fav, 0);
        int before = received(EVENTS).size();
        int tokens = received("/token").size();
        fav.findViewById(R.id.productCompanyTopRight).performClick();
        find(dialogView(), "Sync with Google Calendar").performClick();
        Intent signIn = opened();

        tc.pause().stop();
        ActivityController<WebSite2> wc = Robolectric.buildActivity(WebSite2.class, signIn).setup();
        WebView page = wc.get().findViewById(R.id.webSiteWebView);
        // A code the token service refuses is handed to the page as a finished redirect.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/?code=expired");
        // The wait ends when the token request has been received.
        idleUntil(() -> received("/token").size() > tokens);
        // The test finishes the page itself before returning to the Tab.
        wc.get().finish();
        wc.pause().stop().destroy();
        tc.restart().start().resume();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals("0 event(s) added to Google Calendar."));
        // No event reached the calendar.
        assertEquals(before, received(EVENTS).size());
    }

    /** The sign-in page's redirect, as the page's navigation reports it, is not loaded: its code, without the scope after it, gets the token and the page closes. */
    @Test
    public void signInRedirectGetsTheTokenAndCloses() throws IOException {
        // With no extras the page loads the sign-in URL on create.
        ActivityController<WebSite2> wc = Robolectric.buildActivity(WebSite2.class).setup();
        WebView page = wc.get().findViewById(R.id.webSiteWebView);
        String back = signedIn(shadowOf(page).getLastLoadedUrl());
        assertTrue(back, back.contains("&scope="));
        // Returning true tells the WebView not to load the redirect itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back));
        idleUntil(wc.get()::isFinishing);
    }

    /** The subscription tab lists the supplier then the product alerts, with the filter; rows open the company or the product. */
    @Test
    public void subscriptionsListAlertsThatOpenTheirPages() {
        login("buyer02", "pass2468");
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        ListView list = list(fav);
        tab(fav, 1);
        // Three supplier rows and five product rows make 8.
        idleUntil(() -> count(list) == 8);
        assertEquals(Arrays.asList("Suppliers: Formosa Textiles", "Precise Pistons Co.", "Steelhand Tools Inc.",
                "By Product: Organic Cotton Fabric", "Forged Piston 75mm", "Cast Piston 80mm", "Combination Wrench Set", "Piston Ring Set"), rows(list));

        tap(list, 0);
        Intent company = opened();
        assertEquals(CompanyHead.class.getName(), company.getComponent().getClassName());
        assertEquals("C005", company.getStringExtra("companyId"));

        // With the By Product filter the first row is a product, and position 0 now opens P0009.
        filter(fav, "By Product");
        assertEquals("By Product: Organic Cotton Fabric", rows(list).get(0));
        tap(list, 0);
        Intent product = opened();
        assertEquals(SearchSub.class.getName(), product.getComponent().getClassName());
        assertEquals("P0009", product.getStringExtra("itemId"));
    }

    /** Editing the subscribed categories: the last one can't be deleted, at most three, a fourth-level pick from the category picker; save sends the ids and reloads the alerts. */
    @Test
    public void subscribedCategoriesAreEditedOneToThree() {
        login("buyer03", "pass1357");
        MyFavorite fav = fav(open());
        ListView list = list(fav);
        tab(fav, 1);
        idleUntil(() -> count(list) == 4);
        fav.findViewById(R.id.productCompanyTopRight).performClick();
        // Waits for the edit dialog, recognised by a LinearLayout whose first child is the
        // subscribed ListView.
        idleUntil(() -> dialogView() instanceof LinearLayout && ((LinearLayout) dialogView()).getChildAt(0) instanceof ListView);
        View edit = dialogView();
        ListView subscribed = (ListView) ((LinearLayout) edit).getChildAt(0);
        assertEquals(Arrays.asList("Engine Parts"), rows(subscribed));
        // Deleting the only category is refused and it stays.
        subscribed.getChildAt(0).findViewById(R.id.cadpItemListTxtRight).performClick();
        assertEquals(1, subscribed.getAdapter().getCount());

        // Each pick taps a name in the picker's list, then a name in the list that replaces it,
        // adding that category.
        for (String[] pick : new String[][] { { "Hardware & Tools", "Hand Tools" }, { "Textiles", "Fabrics" } }) {
            find(edit, "Add").performClick();
            idleFor(50);
            ListView picker = (ListView) dialogView();
            // indexOf gives -1 when the name is missing, which taps no valid row.
            tap(picker, rows(picker).indexOf(pick[0]));
            idleFor(50);
            picker = (ListView) dialogView();
            tap(picker, rows(picker).indexOf(pick[1]));
        }
        assertEquals(Arrays.asList("Engine Parts", "Hand Tools", "Fabrics"), rows(subscribed));
        find(edit, "Add").performClick();
        // A fourth Add is refused with an alert.
        assertEquals("You can subscribe to at most 3 categories.", alert());
        // With three categories, deleting the first, Engine Parts, now succeeds.
        subscribed.getChildAt(0).findViewById(R.id.cadpItemListTxtRight).performClick();
        find(edit, "Save").performClick();
        idleUntil(() -> "Your subscription has been saved.".equals(ShadowToast.getTextOfLatestToast()));
        List<List<String>> sent = received("InfoService.updateSubscribeByUser");
        // The fourth parameter of the last save request holds the two remaining categories' ids,
        // comma-joined in list order.
        assertEquals("0301,0401", sent.get(sent.size() - 1).get(3));
        idleUntil(() -> rows(list).contains("By Product: Organic Cotton Fabric"));
        // After saving, the reloaded alerts hold four rows for the new categories.
        assertEquals(Arrays.asList("Suppliers: Formosa Textiles", "Steelhand Tools Inc.", "By Product: Organic Cotton Fabric", "Combination Wrench Set"), rows(list));
    }

    /** The new-alerts notification opens the favourites on their subscription tab. */
    @Test
    public void notificationOpensTheSubscriptionTab() {
        login("buyer02", "pass2468");
        Context app = RuntimeEnvironment.getApplication();
        // Posts the notification under id 5, then the test builds MyFavorite from its content
        // intent.
        NotificationUser.notification(app, MyFavorite.class, "New products", 5);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(nm).getNotification(5).contentIntent).getSavedIntent();
        MyFavorite fav = Robolectric.buildActivity(MyFavorite.class, opened).setup().get();
        idleUntil(() -> count(list(fav)) == 8);
        assertEquals("Suppliers: Formosa Textiles", rows(list(fav)).get(0));
        // Item bar entry 1, the subscription tab, is selected.
        assertTrue(((LinearLayout) fav.findViewById(R.id.productCompanyItemBar)).getChildAt(1).isSelected());
    }

    /** The business inquiries show unread marks; a tap marks the row read and opens its detail from getBizByID. */
    @Test
    public void bizInquiriesMarkReadAndOpenTheirDetail() {
        login("buyer02", "pass2468");
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        ListView list = list(fav);
        tab(fav, 2);
        // The first block of inquiries holds 50 rows, titled by date, newest first.
        idleUntil(() -> count(list) == 50);
        assertEquals(Arrays.asList("2026-10-30", "2026-10-29"), rows(list).subList(0, 2));
        ImageView mark = list.getAdapter().getView(0, null, list).findViewById(R.id.cadpItemListImgLeft);
        // An unread row shows a bitmap mark.
        assertTrue(mark.getDrawable() instanceof BitmapDrawable);

        tap(list, 0);
        Intent detail = opened();
        assertEquals(MyFavoriteBizSub.class.getName(), detail.getComponent().getClassName());
        // The detail receives the row's map, whose ID is F01.
        assertEquals("F01", ((Map<?, ?>) detail.getSerializableExtra("selected_obj")).get("ID"));
        tc.pause().stop();
        MyFavoriteBizSub sub = Robolectric.buildActivity(MyFavoriteBizSub.class, detail).setup().get();
        // The detail's text arrives from the server, so the test waits for it.
        idleUntil(() -> find(sub.getWindow().getDecorView(), "Price list number 1 is attached.") != null);
        assertTrue(find(sub.getWindow().getDecorView(), "Offer 1") != null);
        mark = list.getAdapter().getView(0, null, list).findViewById(R.id.cadpItemListImgLeft);
        // Opening the detail marks row 0 read; row 1 keeps its mark.
        assertFalse(mark.getDrawable() instanceof BitmapDrawable);
        mark = list.getAdapter().getView(1, null, list).findViewById(R.id.cadpItemListImgLeft);
        assertTrue(mark.getDrawable() instanceof BitmapDrawable);
    }

    /** Scrolling to the end asks for the next block: products 21-25 (none here: the loading dialog goes), inquiries 51-100, which are added to the list. */
    @Test
    public void scrollingLoadsTheNextBlock() {
        login("buyer02", "pass2468");
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        ListView list = list(fav);
        tab(fav, 1);
        idleUntil(() -> count(list) == 8);
        // Counts earlier alert requests so the new one can be picked out by index.
        int before = received("InfoService.getProductAlertByUser").size();
        bottom(list);
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before);
        // Parameters 3 and 4 of the request are the block bounds 21 and 25.
        assertEquals(Arrays.asList("21", "25"), received("InfoService.getProductAlertByUser").get(before).subList(3, 5));
        idleFor(50);
        // No rows came back, yet the loading dialog is closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // After that short page, and after one whose reply came when the screen had been left, a reload asks again.
        tab(fav, 1);
        // Re-selecting the tab sends a fresh request and lists the first 8 rows again.
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 1 && count(list) == 8);
        bottom(list);
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 2);
        assertEquals(Arrays.asList("21", "25"), received("InfoService.getProductAlertByUser").get(before + 2).subList(3, 5));
        tab(fav, 1);
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 3 && count(list) == 8);
        bottom(list);
        // The screen is left before the next-block request is answered.
        tc.pause().stop();
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 4);
        // 300 ms lets the reply arrive while the screen is stopped.
        idleFor(300);
        tc.restart().start().resume();
        // The resumed screen asks again and shows the first 8 rows.
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 5 && count(list) == 8);
        bottom(list);
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 6);
        // Even after that reply came in while the screen was stopped, the next block is asked for
        // from row 21.
        assertEquals(Arrays.asList("21", "25"), received("InfoService.getProductAlertByUser").get(before + 6).subList(3, 5));

        tab(fav, 2);
        idleUntil(() -> count(list) == 50);
        // Scrolling to row 15 of 50 is enough to fetch the next block of inquiries.
        list.setSelection(15);
        idleUntil(() -> count(list) == 52);
        List<List<String>> asked = received("InfoService.getBizListByUser");
        // The block asked for runs from 51 to 100.
        assertEquals(Arrays.asList("51", "100"), asked.get(asked.size() - 1).subList(3, 5));
        // Position 51 is the 52nd offer, added after the first 50.
        assertEquals("Offer 52", ((TextView) list.getAdapter().getView(51, null, list).findViewById(R.id.cadpItemListTxt)).getText().toString());
    }

    /** Past the first page of alerts: the chosen filter stays when the next page comes, and a reload asks for rows 21-25 again. */
    @Test
    public void nextSubscriptionPageKeepsTheFilterAndAReloadStartsOver() {
        List<Map<String, Object>> added = new ArrayList<>();
        // Twenty extra products for C001 fill the first page of alerts, so a next page exists.
        for (int i = 1; i <= 20; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CATALOG_ID_AUTNS", "PA" + i);
            row.put("COMPANY_ID", "C001");
            row.put("CATEGORY_ID", "010101");
            row.put("DATE", "2020-01-01");
            row.put("CATALOG_NAME_EN_AUTNIS", "Piston pin " + i);
            added.add(row);
            Data.add("products", row);
        }
        try {
            login("buyer02", "pass2468");
            MyFavorite fav = fav(open());
            ListView list = list(fav);
            tab(fav, 1);
            // With the added products the first page lists 22 rows.
            idleUntil(() -> count(list) == 22);
            filter(fav, "Suppliers");
            int before = received("InfoService.getProductAlertByUser").size();
            bottom(list);
            idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The next page arrives, and the Suppliers filter still shows only the suppliers.
            assertEquals(Arrays.asList("Suppliers: Formosa Textiles", "Precise Pistons Co.", "Steelhand Tools Inc."), rows(list));

            tab(fav, 1);
            idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 1 && count(list) == 22);
            bottom(list);
            idleUntil(() -> received("InfoService.getProductAlertByUser").size() > before + 2);
            // After a reload the next page is asked for from row 21 again.
            assertEquals(Arrays.asList("21", "25"), received("InfoService.getProductAlertByUser").get(before + 2).subList(3, 5));
        } finally {
            // Removes exactly the added rows, so later tests see the original products.
            Data.table("products").removeAll(added);
        }
    }

    /** Without a user the subscription tab offers the login, and after it shows the subscriptions. */
    @Test
    public void notLoggedInTheSubscriptionTabOffersLoginAndComesBack() {
        ActivityController<Tab> tc = open();
        MyFavorite fav = fav(tc);
        tab(fav, 1);
        // Without a user, tab 1 starts LoginActivity and the list stays empty.
        Intent offered = next();
        assertEquals(LoginActivity.class.getName(), offered.getComponent().getClassName());
        assertEquals(Arrays.asList(), rows(list(fav)));

        tc.pause().stop();
        // Logs in with the intent the tab started.
        login(offered, "buyer02", "pass2468");
        tc.restart().start().resume();
        // Back on the Tab, the subscriptions load with tab 1 selected.
        idleUntil(() -> count(list(fav)) == 8);
        assertEquals("Suppliers: Formosa Textiles", rows(list(fav)).get(0));
        assertTrue(((LinearLayout) fav.findViewById(R.id.productCompanyItemBar)).getChildAt(1).isSelected());
    }
}
