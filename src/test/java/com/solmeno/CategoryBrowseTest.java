/*
 * Tests of browsing the product category chain. A ttm6_Group hosts a stack of list screens, and
 * tapping a row pushes the next level: top categories, sub-categories, deeper sub-categories, then
 * products. top() checks that the current activity is the one the group actually displays, and
 * waits until its rows have loaded. The Back button pops to the previous screen, the same instance
 * as before.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryBrowseTest extends AppTest {

    /** The category chain's group as the footer's intent starts it when no search is under way. */
    static ttm6_Group group() {
        // The extras bundle is empty, so the group starts on the top categories.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ttm6_Group.class).putExtras(new Bundle());
        return Robolectric.buildActivity(ttm6_Group.class, intent).setup().get();
    }

    /** The list screen on top of the group's stack, once its rows have come. */
    static TTMListActivty<?, ?> top(ttm6_Group group) {
        TTMListActivty<?, ?> screen = (TTMListActivty<?, ?>) group.getLocalActivityManager().getCurrentActivity();
        // The current activity's window must be the group's displayed content, so a screen that
        // was started but not shown fails here.
        assertSame(screen.getWindow().getDecorView(), group.getContentView(0));
        idleUntil(() -> screen.getListAdapter().getCount() > 0);
        return screen;
    }

    static TTMListActivty<?, ?> tap(ttm6_Group group, int row) {
        ListView list = top(group).getListView();
        // The row's own view is passed with the click, along with its position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return top(group);
    }

    static String header(TTMListActivty<?, ?> screen) {
        return screen.getListOtherDataTextView().getText().toString();
    }

    /** Top categories with counts, sub-categories, their products, a product's page; Back steps back to the sub-categories. */
    @Test
    public void browseCategoriesDownToProducts() {
        // Logging out gives the empty account and password seen in the product URL below.
        User.getInatance().logout();
        ttm6_Group group = group();
        TTMListActivty<?, ?> screen = top(group);
        assertEquals("Product Categories", header(screen));
        assertEquals(Arrays.asList("Auto Parts (6)", "Electronics (1)", "Hardware & Tools (1)", "Textiles (1)", "Medical Devices (1)"),
                CatalogueTest.shown(screen.getListView()));
        assertTrue(received("InfoService.getProductCategoryByLocale").contains(Arrays.asList("en", "1", "30")));

        screen = tap(group, 0);
        // The header joins the name and count without a space, unlike the rows.
        assertEquals("Auto Parts(6)", header(screen));
        assertEquals(Arrays.asList("Engine Parts (4)", "Car Lights (2)"), CatalogueTest.shown(screen.getListView()));
        assertTrue(received("InfoService.getAllSubCategoryByID").contains(Arrays.asList("en", "01", "1", "30")));
        // This screen is kept so that the Back step can be checked against the same instance.
        TTMListActivty<?, ?> engine = tap(group, 0);
        assertEquals(Arrays.asList("Pistons (3)", "Spark Plugs (1)"), CatalogueTest.shown(engine.getListView()));

        screen = tap(group, 0);
        assertEquals("Pistons(3)", header(screen));
        assertEquals(Arrays.asList("Forged Piston 75mm", "Cast Piston 80mm", "Piston Ring Set"), CatalogueTest.products(screen.getListView()));
        // The product request carries the chain's full category id, 010101, here.
        assertTrue(received("InfoService.getProductListByCategory").contains(Arrays.asList("en", "010101", "1", "10", "default")));
        screen.getListView().performItemClick(null, 0, 0);
        assertEquals("http://www.portal.example/en/products-detail?id=P0001&account=&pwd=&app=1",
                CompanyPageTest.next(screen).getStringExtra("url"));

        screen.findViewById(R.id.ttm_back).performClick();
        // Back shows the earlier sub-category screen itself rather than a new copy.
        assertSame(engine.getWindow().getDecorView(), group.getContentView(0));
        ListView list = engine.getListView();
        // Row 1 is the second sub-category, which holds a single product.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        screen = top(group);
        assertEquals(Arrays.asList("Iridium Spark Plug"), CatalogueTest.products(screen.getListView()));
        screen.getListView().performItemClick(null, 0, 0); // it has a video
        // Opening the video happens after a background step. peekNextStartedActivity waits for the
        // start without consuming it, so next() can still read it from the group.
        idleUntil(() -> shadowOf(group).peekNextStartedActivity() != null);
        Intent video = CompanyPageTest.next(group);
        assertEquals(ttm5_5_1.class.getName(), video.getComponent().getClassName());
        assertEquals("V4", video.getStringExtra("vid"));
    }
}
