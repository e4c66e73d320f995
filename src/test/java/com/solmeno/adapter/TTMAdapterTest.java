/*
 * Builds a TTMAdapter over one event row in a plain Activity and inflates a row view, binding the
 * keys to the view ids in order: image path, title, description. With ImageType.GONE_TYPE and an
 * empty image path, the image view is INVISIBLE, not GONE, so it keeps its space in the row.
 */
package com.solmeno.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmeno.ImageType;
import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TTMAdapterTest extends AppTest {

    /** ttm12_2's event sections: title and description shown, the image slot hidden for an event without image. */
    @Test
    public void eventWithoutImageHidesTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> event = new HashMap<String, Object>();
        // The empty path is the case of an event without an image.
        event.put("IMG_PATH_AUTNS", "");
        event.put("TITLE_AUTNIS", "Taipei Auto Parts Show");
        event.put("EVENT_DESC_AUTNIS", "Four days of parts and accessories.");
        List<HashMap<String, Object>> section = new ArrayList<HashMap<String, Object>>();
        section.add(event);
        TTMAdapter adapter = new TTMAdapter(activity, section, R.layout.griditem2,
                new String[] { "IMG_PATH_AUTNS", "TITLE_AUTNIS", "EVENT_DESC_AUTNIS" },
                new int[] { R.id.imageView1, R.id.textView1, R.id.textView2 }, ImageType.GONE_TYPE);

        // A null convertView makes the adapter inflate a new griditem2 row.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(event, adapter.getItem(0));
        assertEquals("Taipei Auto Parts Show", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Four days of parts and accessories.", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView1).getVisibility());
    }
}
