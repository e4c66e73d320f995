/*
 * Tests of a company's product catalogue, reached the way a user reaches it: from the company
 * page's "All Products" entry. The category picker is started for a result, and the test hands
 * that result back by hand. The helpers read list contents either from the adapter's map items or
 * from freshly built row views, including footers. Every test starts logged out, so product URLs
 * carry an empty account and password.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.account.User;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CatalogueTest extends AppTest {

    @Before
    public void loggedOut() {
        User.getInatance().logout();
    }

    /** The values under a key of a list's rows. */
    static List<String> names(AdapterView<?> list, String key) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not maps, such as footer rows, are skipped. A missing key is added as
            // the string "null".
            Object o = list.getItemAtPosition(i);
            if (o instanceof Map) out.add(String.valueOf(((Map<?, ?>) o).get(key)));
        }
        return out;
    }

    /** The product names a list shows. */
    static List<String> products(AdapterView<?> list) {
        return names(list, "CATALOG_NAME_EN_AUTNIS");
    }

    /** The texts of a list's rows (name and count), footers included. */
    static List<String> shown(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.textView1), count = row.findViewById(R.id.textView2);
            // The count is appended after a space only when its view is visible. For example,
            // "Pistons" and "2" give "Pistons (2)".
            if (name != null) out.add(name.getText() + (count.getVisibility() == View.VISIBLE ? " " + count.getText() : ""));
        }
        return out;
    }

    /** The catalogue as the EP company page's "All Products" starts it. */
    static ttm5_2_1_2 catalogue() {
        ttm5_2_1 page = CompanyPageTest.open("C001", "Precise Pistons Co.");
        // The company menu has five positions, and position 4 is "All Products".
        idleUntil(() -> page.findViewById(R.id.listView1) != null && ((AdapterView<?>) page.findViewById(R.id.listView1)).getCount() == 5);
        CompanyPageTest.tap(page.findViewById(R.id.listView1), 4);
        // The intent the company page started is used to build the catalogue, so it gets the same
        // extras the app passes.
        ttm5_2_1_2 catalogue = Robolectric.buildActivity(ttm5_2_1_2.class, CompanyPageTest.next(page)).setup().get();
        // The wait ends only when both the four products and the two main categories have loaded,
        // since the picker relies on the categories.
        idleUntil(() -> products(catalogue.getListView()).size() == 4 && catalogue.MainList.size() == 2);
        return catalogue;
    }

    /** Opens the category picker from the catalogue's title button, taps a row and hands the choice back. */
    static ttm5_2_1_2_category pick(ttm5_2_1_2 catalogue, int row) {
        catalogue.findViewById(R.id.ttm_set).performClick();
        // The picker must be started for a result and given the company id.
        Intent intent = shadowOf(catalogue).getNextStartedActivityForResult().intent;
        assertEquals("C001", intent.getStringExtra("companyID"));
        ttm5_2_1_2_category picker = Robolectric.buildActivity(ttm5_2_1_2_category.class, intent).setup().get();
        ListView list = picker.getListView();
        idleUntil(() -> shown(list).equals(Arrays.asList("All (4)", "Pistons (2)", "Ignition (1)", "Others (1)")));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The picker finishes itself after the tap, leaving its choice in its result intent.
        assertTrue(picker.isFinishing());
        // Robolectric does not hand results back between activities on its own, so the picker's
        // result is passed to the catalogue here.
        shadowOf(catalogue).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The company's products, a product's page, a main category from the picker, then one of its sub-categories. */
    @Test
    public void catalogueByCategoryAndSubCategory() {
        ttm5_2_1_2 catalogue = catalogue();
        ListView list = catalogue.getListView();
        assertEquals(Arrays.asList("Forged Piston 75mm", "Iridium Spark Plug", "Cast Piston 80mm", "Piston Ring Set"), products(list));
        assertTrue(received("InfoService.getEPAllProductByDomain").contains(Arrays.asList("en", "precise-pistons", "1", "10")));
        assertEquals("Pistons", catalogue.MainList.get(0).get("categoryName")); // the main classes reach the screen
        // Position 2 is the third product, whose id P0003 appears in the page URL below.
        list.performItemClick(null, 2, 2);
        assertEquals("http://www.portal.example/en/ep/product?companyId=C001&account=&id=P0003&pwd=&app=1",
                CompanyPageTest.next(catalogue).getStringExtra("url"));

        pick(catalogue, 1);
        Gallery gallery = catalogue.findViewById(R.id.Gallery01);
        // Picking row 1, the first main category, fills the gallery with an "All" entry plus that
        // category's two sub-categories, and narrows the list to its two products.
        idleUntil(() -> gallery.getCount() == 3 && products(list).size() == 2);
        assertEquals(Arrays.asList("All(2)", "Forged pistons(1)", "Cast pistons(1)"),
                Arrays.asList(gallery.getItemAtPosition(0), gallery.getItemAtPosition(1), gallery.getItemAtPosition(2)));
        assertEquals(Arrays.asList("Forged Piston 75mm", "Cast Piston 80mm"), products(list));
        idleUntil(() -> catalogue.all_product_count == 4); // the gallery's count reaches the screen

        // Gallery position 2 is the second sub-category. The list is then reloaded from
        // getProductByCompanySubClass with that sub-class id.
        gallery.performItemClick(null, 2, 2);
        idleUntil(() -> products(list).equals(Arrays.asList("Cast Piston 80mm")));
        assertTrue(received("InfoService.getProductByCompanySubClass").contains(Arrays.asList("en", "K12", "1", "10")));
    }

    /** The picker's "Others" row lists the products in no category, its "All" row all of them again. */
    @Test
    public void pickerOthersAndAll() {
        ttm5_2_1_2 catalogue = catalogue();
        ListView list = catalogue.getListView();
        // Row 3 is "Others". It has no sub-categories, so the gallery is hidden.
        pick(catalogue, 3);
        idleUntil(() -> products(list).equals(Arrays.asList("Piston Ring Set")));
        assertEquals(View.GONE, catalogue.findViewById(R.id.Gallery01).getVisibility());
        pick(catalogue, 0);
        idleUntil(() -> products(list).size() == 4);
    }
}
