/*
 * Checks TTMSimpleAdapter's binding of griditem7 rows: two texts, a certificate image set from a
 * drawable id and a product image loaded from its URL. The three rows cover an image that loads, a
 * row with no image and certificate -1, and a URL that fails to load. resId tells which resource a
 * drawable came from, so a loaded image is recognised by its BitmapDrawable type instead. The last
 * part reuses a row view before its first image has arrived.
 */
package com.solmeno.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.ImageType;
import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TTMSimpleAdapterTest extends AppTest {

    /**
     * Puts the four keys in the same order as the adapter's from array; the description is built
     * from the name so both texts can be checked.
     */
    private static HashMap<String, Object> product(String image, int cert, String name) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("MAIN_SPIC_AUTNS", image);
        row.put("CERT_TYPE_AUTNPMS", cert);
        row.put("CATALOG_NAME_EN_AUTNIS", name);
        row.put("DESCRIPTION_EN_AUTNI", name + " for cars");
        return row;
    }

    private static int resId(ImageView v) {
        // Gives 0 for an empty ImageView, so an unset certificate and a missing resource both read
        // as 0.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** ttm5_1's product rows: texts, the certificate drawable, the product image from its URL, "coming soon" without one. */
    @Test
    public void productRowsBindTextsDrawablesAndImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        rows.add(product("http://mobile.portal.example/images/p1.png", R.drawable.cert21y, "Pistons"));
        // An empty URL with certificate -1: the product image shows come_soon and no certificate
        // drawable is set.
        rows.add(product("", -1, "Spark Plugs"));
        rows.add(product("http://mobile.portal.example/missing/p3.png", R.drawable.cert21n, "Headlights"));
        TTMSimpleAdapter adapter = new TTMSimpleAdapter(activity, rows, R.layout.griditem7,
                new String[] { "MAIN_SPIC_AUTNS", "CERT_TYPE_AUTNPMS", "CATALOG_NAME_EN_AUTNIS", "DESCRIPTION_EN_AUTNI" },
                new int[] { R.id.imageView1, R.id.imageView2, R.id.textView1, R.id.textView2 }, ImageType.COME_SOON_TYPE);
        FrameLayout parent = new FrameLayout(activity);

        View first = adapter.getView(0, null, parent);
        assertEquals("Pistons", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Pistons for cars", ((TextView) first.findViewById(R.id.textView2)).getText().toString());
        assertEquals(R.drawable.cert21y, resId((ImageView) first.findViewById(R.id.imageView2)));
        ImageView image = (ImageView) first.findViewById(R.id.imageView1);
        // The product image arrives later, so the test idles until a BitmapDrawable replaces
        // whatever was shown first.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);

        View second = adapter.getView(1, null, parent);
        assertEquals(R.drawable.come_soon, resId((ImageView) second.findViewById(R.id.imageView1)));
        assertNull(((ImageView) second.findViewById(R.id.imageView2)).getDrawable());

        ImageView failed = (ImageView) adapter.getView(2, null, parent).findViewById(R.id.imageView1);
        // A failed download also ends on come_soon once the load has been tried.
        idleUntil(() -> resId(failed) == R.drawable.come_soon);

        // a row view reused for a row without image before its old image arrived keeps "coming soon"
        View reused = adapter.getView(0, null, parent);
        // witness is a second view bound to row 0 together with reused; once witness shows its
        // bitmap, row 0's load has ended, and idleFor(200) gives any late result time to land.
        ImageView witness = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.imageView1);
        // Passing reused as convertView for row 1 must return that same view; its pending row-0
        // image must then not replace row 1's come_soon or its text.
        assertSame(reused, adapter.getView(1, reused, parent));
        idleUntil(() -> witness.getDrawable() instanceof BitmapDrawable);
        idleFor(200);
        assertEquals(R.drawable.come_soon, resId((ImageView) reused.findViewById(R.id.imageView1)));
        assertEquals("Spark Plugs", ((TextView) reused.findViewById(R.id.textView1)).getText().toString());
    }
}
