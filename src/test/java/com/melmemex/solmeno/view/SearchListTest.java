/*
 * Drives the search-list screen the way a user reaches it, either from the home screen's search
 * field or from a company's page, using the Screens helpers. Each test works the tabs, the keyword
 * field, the top-right menu and the rows. It then checks the rows the list shows and the
 * parameters of the server calls the app made, which received and last read back. Conditions are
 * awaited with idleUntil so that background loading can finish first.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.Screens.alert;
import static com.melmemex.solmeno.view.Screens.button;
import static com.melmemex.solmeno.view.Screens.company;
import static com.melmemex.solmeno.view.Screens.enter;
import static com.melmemex.solmeno.view.Screens.last;
import static com.melmemex.solmeno.view.Screens.list;
import static com.melmemex.solmeno.view.Screens.menu;
import static com.melmemex.solmeno.view.Screens.next;
import static com.melmemex.solmeno.view.Screens.popup;
import static com.melmemex.solmeno.view.Screens.search;
import static com.melmemex.solmeno.view.Screens.shows;
import static com.melmemex.solmeno.view.Screens.start;
import static com.melmemex.solmeno.view.Screens.tapRow;
import static com.melmemex.solmeno.view.Screens.texts;
import static com.melmemex.solmeno.view.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.solmeno.R;
import com.solmeno.host.AppTest;
import com.solmeno.ttm5_5_1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.Data;

public class SearchListTest extends AppTest {

    /** A keyword is searched in products, companies, events and news, by relevance or newest first. */
    @Test
    public void aKeywordIsSearchedInEachTab() {
        SearchList search = search();
        ListView list = list(search);
        // enter sends Enter down and up after typing, and that key press is what starts the
        // search; type alone does not.
        enter(search, "piston");
        shows(list, "Forged Piston 75mm", "Cast Piston 80mm", "Piston Ring Set");
        // The recorded parameters are the tab's kind, the keyword, the row range 1 to 50, the
        // language and the order.
        assertEquals(Arrays.asList("Product", "piston", "1", "50", "en", "defaultType"), last("SearchService.keywordSearch"));
        // The tab click reruns the keyword still in the field, so no second Enter is needed.
        button(search, "Companies").performClick();
        shows(list, "Precise Pistons Co.");

        type(search, "meet");
        button(search, "Events").performClick();
        shows(list, "Buyers meeting", "Trade mission to Poland");
        search.findViewById(R.id.productCompanyTopRight).performClick();
        button(popup(), "Newest First").performClick();
        // Newest First reverses the two events, and the call then records timeDesc where it had
        // defaultType.
        shows(list, "Trade mission to Poland", "Buyers meeting");
        assertEquals(Arrays.asList("Act", "meet", "1", "50", "en", "timeDesc"), last("SearchService.keywordSearch"));

        type(search, "exports");
        button(search, "News").performClick();
        shows(list, "Exports up");
    }

    /** A keyword that finds nothing clears the list and says so; an empty one is not searched. */
    @Test
    public void noHitsSayNoResultsAndAnEmptyKeywordIsNotSearched() {
        SearchList search = search();
        enter(search, "zzqx");
        // The message arrives in a dialog once the reply is handled in the background, so it is
        // awaited rather than read at once.
        idleUntil(() -> "No results were found.".equals(alert()));
        assertNull(list(search).getAdapter());

        // The count taken here is the baseline. A blank Enter, two tab clicks with blank fields
        // and half a second of idling must leave it unchanged, which shows none of them reached
        // the server.
        int searches = received("SearchService.keywordSearch").size();
        enter(search, "  ");
        button(search, "Companies").performClick();
        type(search, "");
        button(search, "Events").performClick();
        idleFor(500);
        assertEquals(searches, received("SearchService.keywordSearch").size());
    }

    /** The first 50 rows come at once; scrolling past the tenth asks for rows 51 to 100 and adds them. */
    @Test
    public void scrollingLoadsTheNextFiftyRows() {
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            // The exact counts of 50 and 60 below rely on no other product name containing qzqx.
            row.put("CATALOG_ID_AUTNS", "PQ" + i);
            row.put("CATALOG_NAME_EN_AUTNIS", "Qzqx bolt " + i);
            added.add(row);
            Data.add("products", row);
        }
        try {
            SearchList search = search();
            ListView list = list(search);
            enter(search, "qzqx");
            // The first request covers rows 1 to 50, so the count stops at 50 although 60 rows
            // match.
            idleUntil(() -> list.getCount() == 50);
            // Selecting position 40 scrolls the list near its end. The list then asks for rows 51
            // to 100; only 10 exist, which gives 60.
            list.setSelection(40);
            idleUntil(() -> list.getCount() == 60);
            assertEquals(Arrays.asList("Product", "qzqx", "51", "100", "en", "defaultType"), last("SearchService.keywordSearch"));
        } finally {
            // The same row objects are removed so the shared products table is restored, even
            // after a failed assertion.
            Data.table("products").removeAll(added);
        }
    }

    /** A company's products, all or by its classes and sub-classes from the menu, or those in no class. */
    @Test
    public void aCompanysProductsByClass() {
        // company searches the keyword in the Companies tab, taps the named row and returns the
        // intent that tap starts.
        CompanyHead page = start(CompanyHead.class, company("precise", "Precise Pistons Co."));
        button(page, "All Products").performClick();
        SearchList products = start(SearchList.class, next(page));
        ListView list = list(products);
        // The rows are read right after setup without waiting, so they must already be in the list
        // when setup returns.
        assertEquals(Arrays.asList("Forged Piston 75mm", "Cast Piston 80mm", "Piston Ring Set"), texts(list));

        products.findViewById(R.id.productCompanyTopRight).performClick();
        menu("All", "Pistons", "Ignition", "Others");
        button(popup(), "Pistons").performClick();
        // Picking a class that has sub-classes replaces the menu with Back, All and those
        // sub-classes.
        menu("Back", "All", "Forged pistons", "Cast pistons");
        button(popup(), "Forged pistons").performClick();
        shows(list, "Forged Piston 75mm");
        // The sub-class call sends the language, the sub-class key and rows 1 to 50.
        assertEquals(Arrays.asList("en", "K11", "1", "50"), last("InfoService.getProductByCompanySubClass"));

        products.findViewById(R.id.productCompanyTopRight).performClick();
        menu("All", "Pistons", "Ignition", "Others");
        button(popup(), "Others").performClick();
        shows(list, "Piston Ring Set");
        // Others queries by the company key instead of a class key, with the same language and row
        // range.
        assertEquals(Arrays.asList("en", "C001", "1", "50"), last("InfoService.getProductByCompanyOtherClass"));

        tapRow(list, "Piston Ring Set");
        Intent detail = next(products);
        assertEquals(SearchSub.class.getName(), detail.getComponent().getClassName());
        assertEquals("P0004", detail.getStringExtra("itemId"));
        assertEquals("gone", detail.getStringExtra("flag"));
    }

    /** A company's video list (its page keeps the button hidden; the list it opens is the job's). */
    @Test
    public void aCompanysVideos() {
        CompanyHead page = start(CompanyHead.class, company("precise", "Precise Pistons Co."));
        // button finds a button by its text whether or not it is shown, and performClick runs the
        // listener even on a hidden button.
        button(page, "Video Catalog").performClick();
        Intent intent = next(page);
        assertEquals("Video", intent.getStringExtra("tabCategory"));
        SearchList videos = start(SearchList.class, intent);
        assertEquals(Arrays.asList("Pistons at work", "Spark plug P0002"), texts(list(videos)));
        assertEquals(Arrays.asList("en", "C001", "androidphone", "1", "50"), last("InfoService.getCatalogVideoByCompany"));

        tapRow(list(videos), "Pistons at work");
        Intent video = next(videos);
        assertEquals(ttm5_5_1.class.getName(), video.getComponent().getClassName());
        // The tapped row's data travels as a serialized HashMap under selected_obj, and its ID
        // names the video.
        assertEquals("V1", ((HashMap<?, ?>) video.getSerializableExtra("selected_obj")).get("ID"));
    }
}
