/*
 * Fills MyAdapter with two separator rows and two item rows, lays a ListView out at a fixed size
 * so every row becomes a real child view, and then checks each position's enabled flag and the
 * texts each child shows.
 */
package com.NorlaRix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyAdapterTest extends AppTest {

    /**
     * Builds one row map from alternating key and value arguments, so row("ItemID", "M1") maps
     * ItemID to M1; it needs an even count, because a trailing key makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> row(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** AllPurchaseItems' list: section headers can't be clicked; each meeting row shows its date and name and holds its id. */
    @Test
    public void headersAreNotClickableAndRowsHoldTheirId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyAdapter adapter = new MyAdapter(activity);
        adapter.addSeparatorItem(row("ItemText", "來台採購"));
        adapter.addItem(row("ItemID", "M1", "ItemTitle", "05/20", "ItemText", "Buyers from Japan"));
        adapter.addSeparatorItem(row("ItemText", "展覽洽談"));
        adapter.addItem(row("ItemID", "M2", "ItemText", "Auto parts talks"));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A ListView creates its child views only during layout, so without this measure and
        // layout at 480 by 800 pixels getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(4, list.getChildCount());
        // Positions follow insertion order: the separators went in at 0 and 2 and the items at 1
        // and 3.
        assertFalse(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(2));
        assertTrue(adapter.isEnabled(1) && adapter.isEnabled(3));
        assertEquals("來台採購", text(list.getChildAt(0), R.id.ItemText));
        // The id, date and name views of one row are joined with spaces, so a single assertion
        // checks all three.
        assertEquals("M1 05/20 Buyers from Japan", text(list.getChildAt(1), R.id.ItemID) + " "
                + text(list.getChildAt(1), R.id.ItemTitle) + " " + text(list.getChildAt(1), R.id.ItemText));
        assertEquals("展覽洽談", text(list.getChildAt(2), R.id.ItemText));
        assertEquals("M2", text(list.getChildAt(3), R.id.ItemID));
    }
}
