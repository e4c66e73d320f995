package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.host.AppTest;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The paging, empty-list and failed-load branches of the list screens (TTMListActivty, LoadDataListActivty). */
public class TTMListActivtyTest extends AppTest {

    /**
     * Selecting the last row is what makes the list ask for its next page. The 300 ms let that
     * request go out.
     */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idleFor(300);
    }

    /** Pages of 30 are asked for as the list nears its end, until a page comes back empty: then "no more data", and no more asks. */
    @Test
    public void pagesUntilTheEnd() {
        StringBuilder ids = new StringBuilder("P0001");
        // This builds 40 ids: P0001, then i % 10 + 1 cycles through 2..10,1. For example i=1 gives
        // P0002, i=9 gives P0010 and i=10 gives P0001.
        for (int i = 1; i < 40; i++) ids.append(String.format(",P%04d", i % 10 + 1));
        // received keeps calls from earlier tests, so this test's calls are counted from here.
        int before = received("InfoService.getProductByIds").size();
        ttm5_2_allproduct_1 screen = AllProductsTest.allProducts(ttm5_2_allproduct_1.class, "C001", ids.toString());
        ListView list = screen.getListView();
        idleUntil(() -> CatalogueTest.products(list).size() == 30);
        scrollToEnd(list);
        idleUntil(() -> screen.getMoreStatusTextView().getText().toString().equals("No more data."));
        assertEquals(40, CatalogueTest.products(list).size());
        // Row 30 is the first row of the second page.
        assertEquals("Forged Piston 75mm", CatalogueTest.products(list).get(30));
        // The third argument is the 1-based start: 1, then 31 after 30 rows, then 41 after 40. The
        // page at 41 comes back empty and ends the paging.
        String[] starts = { "1", "31", "41" };
        for (int i = 0; i < starts.length; i++) assertEquals(starts[i], received("InfoService.getProductByIds").get(before + i).get(2));
        int asked = received("InfoService.getProductByIds").size();
        // Once the list has ended, scrolling to its end must ask for nothing.
        scrollToEnd(list);
        assertEquals(asked, received("InfoService.getProductByIds").size());
    }

    /** A company without products: "no data" in place of the list, and no category button. */
    @Test
    public void emptyListShowsNoData() {
        ttm5_2_allproduct screen = AllProductsTest.allProducts(ttm5_2_allproduct.class, "C006", null);
        TextView status = screen.findViewById(R.id.loadingTextView);
        idleUntil(() -> status.getVisibility() == View.VISIBLE && status.getText().toString().equals("No data available."));
        // The category button is hidden on its own, so it gets a wait of its own.
        idleUntil(() -> screen.findViewById(R.id.ttm_set).getVisibility() == View.GONE);
    }

    /** The retry dialog that the screen shows. */
    private static AlertDialog retryDialog(android.app.Activity screen) {
        // A dialog's context wraps the activity that showed it. Matching the base context picks
        // this screen's dialog out of dialogs still listed from earlier screens.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen) return (AlertDialog) d;
        return null;
    }

    /** A failed load asks to retry; declined, it shows "loading failed" with a reload button that loads the list. */
    @Test
    public void failedLoadOffersReload() {
        // The company is fetched while the server still answers.
        HashMap<String, Object> company = AllProductsTest.company("C001");
        // The server is stopped before the screen opens, so its first load fails. The finally
        // block restarts it even if an assertion fails, because later tests need it.
        StandInServer.stop();
        ttm5_2_allproduct screen;
        try {
            screen = AllProductsTest.allProducts(ttm5_2_allproduct.class, company, null);
            ttm5_2_allproduct shown = screen;
            idleUntil(() -> { // the retry dialog comes a second after the failure (the company page's own loads may fail too)
                // Each poll moves the main looper's clock on by 100 ms. Without that, the delayed
                // dialog would never come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return retryDialog(shown) != null;
            });
            AlertDialog retry = retryDialog(screen);
            assertEquals("Network connection failed.", shadowOf(retry).getTitle().toString());
            assertEquals("Try again?", shadowOf(retry).getMessage().toString());
            // The negative button declines the retry.
            retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleFor(300);
        } finally {
            StandInServer.start();
        }
        assertEquals("Loading failed.", ((TextView) screen.findViewById(R.id.loadingTextView)).getText().toString());
        View reload = screen.findViewById(R.id.reload_button);
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.performClick();
        // C001 lists 4 products once the server answers again.
        idleUntil(() -> CatalogueTest.products(screen.getListView()).size() == 4);
    }
}
