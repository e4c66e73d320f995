/*
 * Drives the member area's alerts tab with Robolectric and checks both the screens and the
 * argument lists that the server records for each call. Each test logs in through
 * MemberAreaTest.logIn and opens the tab with alerts(). Rows are read through names(), which lays
 * the ListView out first so its child views exist. Request checks note the received(...) count
 * before acting and compare only the entries after it, so calls from earlier steps do not
 * interfere. The subscription tests walk a chain of screens inside ttm10_Group, each fetched with
 * shown() once its list has rows.
 */
package com.solmeno;

import static com.solmeno.MemberAreaTest.logIn;
import static com.solmeno.MemberAreaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.host.AppTest;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetSupplierAlertCountByUser;
import com.solmeno.services.info.GetSupplierAlertCountByUserTask;
import com.solmeno.services.relation.CheckNewIDReceiver;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class AlertsTest extends AppTest {

    /** The alerts of the logged-in user, opened as a notification opens the member area. */
    private static ttm10 alerts() {
        // Starting ttm8 with isNotified set makes it open on its subscription tab, which hosts
        // ttm10 inside ttm10_Group. setup() runs create, start and resume, so the tab's child
        // activity exists before shown() looks it up.
        Robolectric.buildActivity(ttm8.class, new Intent().putExtra(KeyRecard.isNotified.name(), true)).setup();
        return shown(ttm10.class);
    }

    /** The screen of that class in the alerts tab, once its first load has answered. */
    private static <T extends android.app.Activity> T shown(Class<T> screen) {
        // The class name is the activity id for the lookup, so this finds a screen only if the
        // group started it under that id. If nothing is found, the ListActivity cast below fails
        // on null.
        T shown = screen.cast(ttm10_Group.group.getLocalActivityManager().getActivity(screen.getName()));
        // Only list screens can be passed, because of the ListActivity cast. A list that never
        // gets a row keeps this waiting for as long as idleUntil allows.
        idleUntil(() -> ((android.app.ListActivity) shown).getListAdapter().getCount() > 0);
        // The extra 200 ms gives work queued after the first rows time to run before the caller
        // reads the list.
        idleFor(200);
        return shown;
    }

    private static List<String> names(ListView list) {
        // populateItems turns the adapter's rows into child views; getChildCount below reads those
        // views, not the adapter.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        // Rows without a textView1 are skipped, so an index in the result matches a child index
        // only when no skipped row comes before it. tapRow depends on this.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.textView1) != null) names.add(text(list.getChildAt(i), R.id.textView1));
        return names;
    }

    private static void tapRow(ListView list, String name) {
        // The same index serves as the child view and the adapter position, with 0 passed as the
        // row id.
        int row = names(list).indexOf(name);
        list.performItemClick(list.getChildAt(row), row, 0);
    }

    /** New products and new suppliers of the subscribed categories, page by page; a product opens its page, a supplier its company. */
    @Test
    public void alertsShowNewProductsAndSuppliers() {
        logIn("buyer01", "pass1234");
        // Both counts are taken before the screen opens, so the later checks look only at the
        // requests this test causes.
        int asked = received("InfoService.getProductAlertByUser").size(), counted = received("InfoService.getProductAlertCountByUser").size();
        ttm10 alerts = alerts();
        assertEquals(Arrays.asList("Mechanical Keyboard", "Forged Piston 75mm", "Iridium Spark Plug", "Cast Piston 80mm", "Piston Ring Set"),
                names(alerts.getListView()));
        // Two product-alert requests must arrive. The second ends with 6 and 30: its 6 is one past
        // the five rows the first request brought (1 + 5).
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() == asked + 2);
        // Arguments run language, password, account, then the two numbers; the password comes
        // before the account name.
        assertEquals(Arrays.asList(Arrays.asList("en", "pass1234", "buyer01", "1", "30"), Arrays.asList("en", "pass1234", "buyer01", "6", "30")),
                received("InfoService.getProductAlertByUser").subList(asked, asked + 2));
        assertEquals(Arrays.asList("en", "pass1234", "buyer01"), received("InfoService.getProductAlertCountByUser").get(counted));
        // Opening the alerts stores the member's account and password as JSON in the alert
        // preferences under the account key.
        assertTrue(PreferencesController.getInstance(alerts, KeyRecard.alert.name(), KeyRecard.account.name())
                .contains("{\"username\":\"buyer01\",\"password\":\"pass1234\"}"));

        // A product row starts WebViewActivity with a URL that carries the product id, the account
        // and password as query parameters, and app=1.
        tapRow(alerts.getListView(), "Forged Piston 75mm");
        Intent product = shadowOf(alerts).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("http://www.portal.example/en/products-detail?id=P0001&account=buyer01&pwd=pass1234&app=1", product.getStringExtra("url"));

        ((ViewGroup) alerts.getSegmentedControler()).getChildAt(1).performClick();
        // The second segment switches the list to suppliers; the wait ends only when exactly two
        // rows are listed.
        idleUntil(() -> names(alerts.getListView()).size() == 2);
        assertEquals(Arrays.asList("Keytech Corp.", "Precise Pistons Co."), names(alerts.getListView()));
        tapRow(alerts.getListView(), "Keytech Corp.");
        Intent company = shadowOf(alerts).getNextStartedActivity();
        // A supplier row starts ttm5_2_1 with the company id and name as extras.
        assertEquals(ttm5_2_1.class.getName(), company.getComponent().getClassName());
        assertEquals("C003", company.getStringExtra("COMPANY_ID_AUTNMS"));
        assertEquals("Keytech Corp.", company.getStringExtra("COMPANY_NAME_AUTNIS"));

        // The one-slot array lets the anonymous callback hand back its result; -2 marks that the
        // callback has not run yet.
        int[] suppliers = {-2};
        new GetSupplierAlertCountByUserTask(new GetSupplierAlertCountByUser() {
            public void beforeGetSupplierAlertCountByUser(AsyncMessageTask task) {}
            public void afterGetSupplierAlertCountByUser(AsyncMessageTask task, int result) { suppliers[0] = result; }
        }).execute("en", "pass1234", "buyer01");
        idleUntil(() -> suppliers[0] != -2);
        assertEquals(2, suppliers[0]);
    }

    /** The daily alert asks for the member who opened the alerts last. */
    @Test
    public void dailyAlertFollowsTheLastMember() throws Exception {
        logIn("buyer01", "pass1234");
        alerts();
        com.solmeno.account.User.getInatance().logout();
        logIn("seller01", "pass5678");
        alerts();
        int asked = received("InfoService.getProductAlertByUser").size();
        // An explicit broadcast to CheckNewIDReceiver starts the daily check. Its request must
        // carry seller01's credentials, the last member to open the alerts, and end with 1 and 1
        // rather than the list's 1 and 30.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), CheckNewIDReceiver.class));
        // The wait ends at the first new request, and get(asked) reads exactly that one.
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > asked);
        assertEquals(Arrays.asList("en", "pass5678", "seller01", "1", "1"), received("InfoService.getProductAlertByUser").get(asked));
    }

    /** Only a member who may edit gets the button to the subscribed categories. */
    @Test
    public void onlyEditorsSetTheirCategories() {
        logIn("seller01", "pass5678");
        // The check needs GONE; a button that was only INVISIBLE would fail it.
        assertEquals(View.GONE, alerts().findViewById(R.id.ttm_set).getVisibility());
    }

    /**
     * A category picked two levels down joins the subscriptions (the sub-categories are asked page after page, each
     * once); at three no more can be added; back stores them; a confirmed delete takes one out again.
     */
    @Test
    public void subscribedCategoriesUpToThree() {
        logIn("buyer01", "pass1234");
        // ttm_set on the alerts screen opens ttm10_3, the subscribed categories, in the same
        // group.
        alerts().findViewById(R.id.ttm_set).performClick();
        ttm10_3 subscribed = shown(ttm10_3.class);
        assertEquals(Arrays.asList("Engine Parts", "Computer Peripherals"), names(subscribed.getListView()));

        int asked = received("InfoService.getAllSubCategoryByID").size();
        // The same id on ttm10_3 opens the picker ttm10_3_1; tapping Auto Parts there opens its
        // sub-categories in ttm10_3_2.
        subscribed.findViewById(R.id.ttm_set).performClick();
        tapRow(shown(ttm10_3_1.class).getListView(), "Auto Parts");
        ttm10_3_2 sub = shown(ttm10_3_2.class);
        // The test waits for at least two sub-category requests and then 300 ms more. The subList
        // up to the current size then proves there were exactly two, so each page was asked once.
        idleUntil(() -> received("InfoService.getAllSubCategoryByID").size() >= asked + 2);
        idleFor(300);
        assertEquals(Arrays.asList("Engine Parts", "Car Lights"), names(sub.getListView()));
        // Arguments are language, the parent id 01, then the paging numbers. Comparing the whole
        // tail means any repeated request fails the check.
        assertEquals(Arrays.asList(Arrays.asList("en", "01", "1", "30"), Arrays.asList("en", "01", "3", "32")), received("InfoService.getAllSubCategoryByID").subList(asked, received("InfoService.getAllSubCategoryByID").size()));
        tapRow(sub.getListView(), "Car Lights");

        // The pick appends Car Lights after the two existing rows of the same ttm10_3 instance
        // fetched earlier.
        assertEquals(Arrays.asList("Engine Parts", "Computer Peripherals", "Car Lights"), names(subscribed.getListView()));
        // With three subscriptions the add button is no longer visible; GONE and INVISIBLE both
        // pass.
        assertTrue(subscribed.findViewById(R.id.ttm_set).getVisibility() != View.VISIBLE);
        subscribed.findViewById(R.id.ttm_back).performClick();
        // Back saves, and the toast reports the count; the wait ends only on that exact text.
        idleUntil(() -> "3 subscriptions saved".equals(ShadowToast.getTextOfLatestToast()));
        List<List<String>> updates = received("InfoService.updateSubscribeByUser");
        // Codes are comma-joined in list order. Car Lights, picked under the parent 01 that went
        // into the sub-category request, appears as 0102.
        assertEquals(Arrays.asList("en", "pass1234", "buyer01", "0101,0201,0102"), updates.get(updates.size() - 1));

        shown(ttm10.class).findViewById(R.id.ttm_set).performClick();
        subscribed = shown(ttm10_3.class);
        ListView list = subscribed.getListView();
        // Called only to lay the rows out, so that getChildAt(2), the Car Lights row, exists.
        names(list);
        list.getChildAt(2).findViewById(R.id.ttm10_3_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the work already posted by the positive button, so the list is redrawn
        // before it is read.
        idleFor(0);
        assertEquals(Arrays.asList("Engine Parts", "Computer Peripherals"), names(list));
        subscribed.findViewById(R.id.ttm_back).performClick();
        idleUntil(() -> "2 subscriptions saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the subscribed categories while the server is down; gives the dialog that asks to try again, with the server up again. */
    private static AlertDialog failedSubscriptions(ttm10 alerts) {
        // Clearing the recorded dialogs first means the wait below sees only a dialog raised after
        // this point.
        ShadowAlertDialog.reset();
        // The click's request goes out while the server is stopped. The finally block starts it
        // again even if the wait fails, so later steps still reach it.
        StandInServer.stop();
        try {
            alerts.findViewById(R.id.ttm_set).performClick();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            StandInServer.start();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** After a failed load of the subscribed categories back leaves and stores nothing; opened again, OK in the retry dialog loads them. */
    @Test
    public void failedSubscriptionsLoadStoresNothingAndRetries() {
        logIn("buyer01", "pass1234");
        ttm10 alerts = alerts();
        int stored = received("InfoService.updateSubscribeByUser").size();
        // The negative button dismisses the retry dialog and leaves ttm10_3 open with nothing
        // loaded.
        failedSubscriptions(alerts).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The failed screen is fetched directly rather than through shown(), whose wait for rows
        // would never end on this empty list.
        ttm10_Group.group.getLocalActivityManager().getActivity(ttm10_3.class.getName()).findViewById(R.id.ttm_back).performClick();
        idleFor(300);
        // After 300 ms the update count must be unchanged, so back on a list that never loaded
        // saves nothing.
        assertEquals(stored, received("InfoService.updateSubscribeByUser").size());

        // The positive button retries now that the server is running, and the two stored
        // subscriptions load.
        failedSubscriptions(alerts).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Engine Parts", "Computer Peripherals"), names(shown(ttm10_3.class).getListView()));
    }
}
