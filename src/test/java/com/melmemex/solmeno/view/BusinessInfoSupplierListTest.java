/*
 * Opens the exhibitor list for show S100 and taps its first two rows. It checks which company
 * activity each tap starts and the extras that activity receives.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BusinessInfoSupplierListTest extends AppTest {

    /**
     * Clicks the row at a position, then idleUntil waits until an activity has been started.
     * Peeking leaves the intent queued, so getNextStartedActivity can still take it.
     */
    private static Intent tap(BusinessInfoSupplierList list, ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, position);
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /** A show's exhibitors by initial; a tap opens the page of the company's member type with its products under companyImageData. */
    @Test
    public void exhibitorsOpenTheirCompanyPage() {
        BusinessInfoSupplierList list = Robolectric.buildActivity(BusinessInfoSupplierList.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessInfoSupplierList.class).putExtra("SY_ID", "S100")).setup().get();
        ListView rows = list.findViewById(R.id.supplierListV);
        // Reads the text of each row's cadpItemListTxt view, in list order.
        assertEquals(Arrays.asList("Bright Lights Ltd.", "Precise Pistons Co."), rows(rows, R.id.cadpItemListTxt));

        Intent info = tap(list, rows, 0);
        assertEquals(CompanyInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("C002", info.getStringExtra("companyId"));
        assertTrue(info.getStringExtra("companyImageData").contains("P0006"));
        // The second row's company has member type 8, so it opens CompanyHead instead of
        // CompanyInfo; its products still travel in companyImageData.
        Intent head = tap(list, rows, 1);
        assertEquals(CompanyHead.class.getName(), head.getComponent().getClassName());
        assertEquals("8", head.getStringExtra("companyType"));
        assertTrue(head.getStringExtra("companyImageData").contains("P0001"));
    }
}
