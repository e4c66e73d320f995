/*
 * Robolectric tests of the products section, ProductCompany, hosted in Tab as the home screen's
 * first icon opens it. section starts Tab with that icon's flag and waits until the category
 * counts are loaded; open taps a category and checks the rows shown below it. Rows are compared as
 * alternating label and count texts, e.g. "Auto Parts", "6". The Screens helpers start screens,
 * read and tap list rows, find popups and alerts, and read the last server call, so these tests
 * read as user steps.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.Screens.alert;
import static com.melmemex.solmeno.view.Screens.button;
import static com.melmemex.solmeno.view.Screens.last;
import static com.melmemex.solmeno.view.Screens.list;
import static com.melmemex.solmeno.view.Screens.next;
import static com.melmemex.solmeno.view.Screens.popup;
import static com.melmemex.solmeno.view.Screens.shows;
import static com.melmemex.solmeno.view.Screens.start;
import static com.melmemex.solmeno.view.Screens.tapRow;
import static com.melmemex.solmeno.view.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductCompanyTest extends AppTest {

    /**
     * Popular categories as the list shows them: each label followed by its count.
     */
    private static final String[] HOT = { "Auto Parts", "6", "Electronics", "1", "Hardware & Tools", "1", "Textiles", "1" };

    /** The products section as the home screen's first icon opens it, counts loaded. */
    private static ProductCompany section() {
        // The same intent the home icon sends: Tab brought forward with the "flag" extra naming
        // the products section.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("flag", "ProductCompany");
        ProductCompany section = (ProductCompany) start(Tab.class, intent).getLocalActivityManager().getCurrentActivity();
        // "6" is Auto Parts' count, so its appearance means the counts have been loaded.
        idleUntil(() -> texts(list(section)).contains("6"));
        return section;
    }

    /** The category tapped, then the rows below it with their counts. */
    private static void open(ListView list, String category, String... rows) {
        tapRow(list, category);
        shows(list, rows);
    }

    /** Category to sub-category to the product list of a category, each level with its count; custom mode puts the chosen
     * industries first; the search box opens the search. */
    @Test
    public void categoriesLeadToTheProductsOfACategory() {
        ProductCompany section = section();
        ListView list = list(section);
        // The first level shows the popular categories in order.
        assertEquals(Arrays.asList(HOT), texts(list));

        open(list, "Auto Parts", "Engine Parts", "4", "Car Lights", "2");
        open(list, "Engine Parts", "Pistons", "3", "Spark Plugs", "1");
        tapRow(list, "Pistons");
        Intent products = next(section);
        // The tapped leaf category's id is passed to the product list screen.
        assertEquals("010101", products.getStringExtra("itemId"));
        // Products are asked for with the language, the category id, "1", "50" and "default".
        assertEquals(Arrays.asList("en", "010101", "1", "50", "default"), last("InfoService.getProductListByCategory"));
        SearchList productList = start(SearchList.class, products);
        assertEquals(Arrays.asList("Forged Piston 75mm", "Cast Piston 80mm", "Piston Ring Set"), texts(list(productList)));

        // The top-left button goes back one level, to Auto Parts' sub-categories.
        section.findViewById(R.id.productCompanyTopLeft).performClick();
        shows(list, "Engine Parts", "4", "Car Lights", "2");

        // Saved industries under "chkItem" drive custom mode; commit writes them at once, before
        // the mode is switched.
        section.getSharedPreferences("Solmeno", 0).edit().putString("chkItem", "03,04,").commit();
        section.findViewById(R.id.productCompanyTopRight).performClick();
        button(popup(), "My Categories").performClick();
        // Custom mode lists the saved categories first, then the rest.
        shows(list, "Textiles", "1", "Hardware & Tools", "1", "Auto Parts", "6", "Electronics", "1");
        section.findViewById(R.id.productCompanyTopRight).performClick();
        button(popup(), "Popular Categories").performClick();
        shows(list, HOT);

        // Focusing the search box, not clicking it, opens the search screen.
        section.findViewById(R.id.productCompanySearchV).requestFocus();
        assertTrue(next(section).getBooleanExtra("multiSearchMode", false));
    }

    /** Each level's counts come from the count file of its first category's top level; a category the file leaves out is hidden. */
    @Test
    public void countsComeFromTheCountFileOfTheLevel() {
        // a local category the server has not counted
        DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
        // A query through DataBaseDAO first has the database set up before it is opened directly
        // by path.
        DataBaseDAO.findBySQL(RuntimeEnvironment.getApplication(), "select ver from system");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DataBaseDAO.sqlite[0]).getPath(), null, 0);
        // A top-level category row that the server's count file does not list.
        db.execSQL("insert into category2 values ('09', '玩具', 'Toys', '玩具', 'おもちゃ', '0', 9)");
        db.close();
        // The count file fetches for the top level and for Auto Parts are counted before the
        // section opens.
        int tops = received("/MobileWebServer/db/category0.txt").size(), autoParts = received("/MobileWebServer/db/category1.txt").size();

        ListView list = list(section());
        assertEquals(5, list.getChildCount());
        // A category missing from the count file is hidden from the list.
        assertFalse(texts(list).contains("Toys"));
        // Opening the section fetches the top-level count file once.
        assertEquals(tops + 1, received("/MobileWebServer/db/category0.txt").size());
        open(list, "Auto Parts", "Engine Parts", "4", "Car Lights", "2");
        // Opening Auto Parts fetches its own level's count file once.
        assertEquals(autoParts + 1, received("/MobileWebServer/db/category1.txt").size());
    }

    /** A category whose products the lists leave out (video products only) says there is nothing to show. */
    @Test
    public void aCategoryWithNothingToListSaysSo() {
        ProductCompany section = section();
        open(list(section), "Auto Parts", "Engine Parts", "4", "Car Lights", "2");
        open(list(section), "Engine Parts", "Pistons", "3", "Spark Plugs", "1");
        // Spark Plugs shows a count of 1, yet tapping it yields no product list.
        tapRow(list(section), "Spark Plugs");
        // An alert reports no results instead.
        idleUntil(() -> "No results were found.".equals(alert()));
        // No activity is started for the empty category.
        assertNull(shadowOf(section).getNextStartedActivity());
    }
}
