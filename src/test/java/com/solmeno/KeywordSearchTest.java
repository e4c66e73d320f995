/*
 * Exercises keyword search from the search bar through to the result lists. The search helper
 * builds SearchBarActivity, types the keyword and presses a kind button and the search button. It
 * then builds the footer from the intent that screen started. The results helper walks from the
 * footer's current tab group down to its KeywordSearchActivity and waits for rows. The tests read
 * rows, visible segment titles and the count line, and check the parameters the server logged for
 * the search and count calls.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.gui.activity.segmented.SegmentedControler;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class KeywordSearchTest extends AppTest {

    @Before
    public void loggedOut() {
        // Each test starts logged out, so results and counts do not depend on a session left over
        // from an earlier test.
        User.getInatance().logout();
    }

    /** Types the keyword into the search bar, picks the kind's button and taps search: the footer it opens. */
    static ttm_homepage_footer search(Intent bar, int kind, String keyword) {
        SearchBarActivity screen = Robolectric.buildActivity(SearchBarActivity.class, bar).setup().get();
        ((EditText) screen.findViewById(R.id.search_editText)).setText(keyword);
        // kind is the view id of one of the bar's kind buttons. Its click picks the module
        // searched: in eachKindListsItsRowsAndOpensThem, button1 is products, button2 companies,
        // button3 events, button4 news and button5 videos.
        screen.findViewById(kind).performClick();
        screen.findViewById(R.id.searchButton).performClick();
        // The footer is built from the intent the search screen started, not from bar, so extras
        // such as keyword and moduleIDName are the ones that screen put there.
        return Robolectric.buildActivity(ttm_homepage_footer.class, CompanyPageTest.next(screen)).setup().get();
    }

    /** The result screen of a search from the search bar as the category screen opens it, once rows have come. */
    static KeywordSearchActivity results(int kind, String keyword) {
        Intent bar = new Intent(RuntimeEnvironment.getApplication(), SearchBarActivity.class).putExtra("isHomePageSearch", true);
        return results(search(bar, kind, keyword));
    }

    static KeywordSearchActivity results(ttm_homepage_footer footer) {
        // There are two levels of LocalActivityManager: the footer's current activity is the tab's
        // group, and the group's current activity is the result list.
        ttm6_Group group = (ttm6_Group) footer.getLocalActivityManager().getCurrentActivity();
        KeywordSearchActivity screen = (KeywordSearchActivity) group.getLocalActivityManager().getCurrentActivity();
        // Waits for a non-empty adapter, so callers pass keywords that the server's data is known
        // to match.
        idleUntil(() -> screen.getListAdapter().getCount() > 0);
        return screen;
    }

    static List<String> rows(ListView list, String key) {
        return CatalogueTest.names(list, key);
    }

    static List<String> segments(KeywordSearchActivity screen) {
        SegmentedControler bar = screen.getSegmentedControler();
        List<String> out = new ArrayList<String>();
        // Hidden segments are left out, so the list shows what a user sees; sortSegmentsAndPaging
        // relies on this when a date segment hides itself.
        for (int i = 0; i < bar.getSegmentedItemCount(); i++)
            if (bar.getSegmentedItemAt(i).getVisibility() == View.VISIBLE) out.add(bar.getSegmentedItemAt(i).getText().toString());
        return out;
    }

    static String countLine(KeywordSearchActivity screen) {
        return screen.getListOtherDataTextView().getText().toString();
    }

    /** The category screen's search strip opens the search bar; a keyword of a kind opens the footer, whose search tab shows that kind's results. */
    @Test
    public void searchBarOpensTheKindsResultsInTheFooter() {
        ttm6_Group browse = CategoryBrowseTest.group();
        // The click on the top screen's search strip is captured as the group's next started
        // intent instead of a real screen change.
        CategoryBrowseTest.top(browse).findViewById(R.id.ttm5_search).performClick();
        Intent bar = CompanyPageTest.next(browse);
        assertEquals(SearchBarActivity.class.getName(), bar.getComponent().getClassName());

        SearchBarActivity screen = Robolectric.buildActivity(SearchBarActivity.class, bar).setup().get();
        ((EditText) screen.findViewById(R.id.search_editText)).setText("   ");
        screen.findViewById(R.id.searchButton).performClick();
        assertEquals("Please enter a keyword.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A fresh SearchBarActivity is built from the same bar intent. button2 is the company
        // kind, which is why moduleIDName is Company.
        ttm_homepage_footer footer = search(bar, R.id.button2, "piston");
        Intent intent = footer.getIntent();
        assertEquals("piston", intent.getStringExtra("keyword"));
        assertEquals("Company", intent.getStringExtra("moduleIDName"));
        // Tab tag "2" is the footer's search tab, which the search selects on opening.
        assertEquals("2", footer.getTabHost().getCurrentTabTag());
        KeywordSearchActivity results = results(footer);
        // The cast above succeeded, so ttm5_2 is a KeywordSearchActivity; the exact class is
        // checked because each kind gets its own result screen.
        assertEquals(ttm5_2.class, results.getClass());
        assertEquals(Arrays.asList("Precise Pistons Co."), rows(results.getListView(), "COMPANY_NAME_AUTNIS"));
    }

    /** Each kind's rows and count, and the page each row opens. */
    @Test
    public void eachKindListsItsRowsAndOpensThem() {
        // Each row holds, in order: the kind button, keyword, row key of the title, expected count
        // line, screen a tap opens, extra holding the id, expected id and expected titles. The
        // company count line is empty because that kind hides it (see
        // companySegmentsCarryTheirCounts).
        Object[][] kinds = {
                { R.id.button1, "piston", "CATALOG_NAME_EN_AUTNIS", "Products found: 3", WebViewActivity.class, "CATALOG_ID_AUTNS", "P0001",
                        Arrays.asList("Forged Piston 75mm", "Cast Piston 80mm", "Piston Ring Set") },
                { R.id.button2, "headlight", "COMPANY_NAME_AUTNIS", "", ttm5_2_1.class, "COMPANY_ID_AUTNMS", "C002",
                        Arrays.asList("Bright Lights Ltd.") },
                { R.id.button3, "buyers", "TITLE_AUTNIS", "Events found: 1", ttm5_3_1.class, "selected_obj", "E1", Arrays.asList("Buyers meeting") },
                { R.id.button4, "buyers", "TITLE_AUTNIS", "News found: 1", ttm5_4_1.class, "selected_obj", "N3", Arrays.asList("Buyers join") },
                { R.id.button5, "piston", "Name", "Videos found: 1", ttm5_5_1.class, "vid", "V1", Arrays.asList("Pistons at work") } };
        for (Object[] k : kinds) {
            KeywordSearchActivity screen = results((Integer) k[0], (String) k[1]);
            assertEquals(k[7], rows(screen.getListView(), (String) k[2]));
            // The count line comes from its own count call, separate from the rows, so it is
            // waited for.
            idleUntil(() -> countLine(screen).equals(k[3]));
            ListView list = screen.getListView();
            // A real row view from the adapter is passed, in case the click listener reads the
            // view rather than only the position.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // peek waits for the start without consuming it, so CompanyPageTest.next can still
            // take the intent on the next line.
            idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent next = CompanyPageTest.next(screen);
            assertEquals(((Class<?>) k[4]).getName(), next.getComponent().getClassName());
            Object id = next.getExtras().get((String) k[5]);
            // Events and news pass the whole row map as the extra, so their id is read from
            // CONTENTID_AUTNS; the other kinds pass the id itself.
            assertEquals(k[6], id instanceof Map ? ((Map<?, ?>) id).get("CONTENTID_AUTNS") : id);
        }
    }

    /** Companies: each segment's title carries its count, from a count call per segment; the count line is hidden. */
    @Test
    public void companySegmentsCarryTheirCounts() {
        KeywordSearchActivity screen = results(R.id.button2, "headlight");
        // Segment titles fill in as each segment's own count call returns. Here By Name counts 0,
        // which is why tapping it below ends on the empty-data status.
        idleUntil(() -> segments(screen).equals(Arrays.asList("All(1)", "By Name(0)", "By Product(1)")));
        assertEquals(View.GONE, screen.getListOtherDataTextView().getVisibility());
        screen.getSegmentedControler().getSegmentedItemAt(1).performClick();
        TextView status = screen.findViewById(R.id.loadingTextView);
        idleUntil(() -> status.getVisibility() == View.VISIBLE && status.getText().toString().equals("No data available."));
    }

    /** The date segments sort newest or oldest first, each hiding itself for the other; every sort pages by 30 until a page comes back empty. */
    @Test
    public void sortSegmentsAndPaging() {
        // "set" matches exactly two products, small enough to check the whole order in each sort.
        KeywordSearchActivity screen = results(R.id.button1, "set");
        assertEquals(Arrays.asList("Relevance", "Newest First", "Oldest First"), segments(screen));
        List<String> byRelevance = Arrays.asList("Piston Ring Set", "Combination Wrench Set");
        assertEquals(byRelevance, rows(screen.getListView(), "CATALOG_NAME_EN_AUTNIS"));
        String[] sorts = { "defaultType", "timeDesc", "timeAsc" };
        for (int i = 0; i < 3; i++) {
            // Relevance (index 0) is already selected when the screen opens, so only the other two
            // segments are clicked.
            if (i > 0) screen.getSegmentedControler().getSegmentedItemAt(i).performClick();
            // "No more data." marks the point where paging has stopped for this sort, so every
            // page request has been logged.
            idleUntil(() -> screen.getMoreStatusTextView().getText().toString().equals("No more data."));
            List<String> expected = new ArrayList<String>(byRelevance);
            // Newest First reverses the relevance order, while Oldest First matches it here:
            // [Piston Ring Set, Combination Wrench Set] for indices 0 and 2.
            if (i == 1) Collections.reverse(expected);
            assertEquals(expected, rows(screen.getListView(), "CATALOG_NAME_EN_AUTNIS"));
            // Every sort asks first for 1 to 30, then for 3 to 32, which starts just past the two
            // rows received; that page is empty and ends paging.
            for (String[] page : new String[][] { { "1", "30" }, { "3", "32" } })
                assertTrue(received("SearchService.keywordSearch").contains(Arrays.asList("Product", "set", page[0], page[1], "en", sorts[i])));
        }
        // With Oldest First selected, it is hidden and Newest First shows again, so only two
        // segments are visible.
        assertEquals(Arrays.asList("Relevance", "Newest First"), segments(screen));
    }

    /** The search sends the keyword URL-encoded, the count sends it as typed: both count the same rows. */
    @Test
    public void countMatchesTheRowsOfAKeywordWithASpace() {
        KeywordSearchActivity screen = results(R.id.button1, "spark plug");
        assertEquals(Arrays.asList("Iridium Spark Plug"), rows(screen.getListView(), "CATALOG_NAME_EN_AUTNIS"));
        idleUntil(() -> countLine(screen).equals("Products found: 1"));
        // The search sends the space form-encoded as "+", while the count (next line) sends the
        // keyword unchanged; the matching "Products found: 1" shows both are read as the same
        // keyword.
        assertTrue(received("SearchService.keywordSearch").contains(Arrays.asList("Product", "spark+plug", "1", "30", "en", "defaultType")));
        assertTrue(received("SearchService.keywordSearchCount").contains(Arrays.asList("Product", "spark plug", "en")));
    }
}
