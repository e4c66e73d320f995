/*
 * Inflates every layout id declared in R.layout with a plain Activity as context, so a layout
 * whose custom views fail to build fails the test. Each failure is rethrown as an AssertionError
 * naming the layout.
 */
package com.solmeno;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.solmeno.host.AppTest;

public class LayoutsTest extends AppTest {

    /** Every layout of the app inflates, with the custom views it names. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            try {
                // A FrameLayout is passed as parent, with attachToRoot false, so layout params in
                // the root element are resolved without adding the view anywhere.
                assertNotNull(inflater.inflate(f.getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + f.getName(), e);
            }
            count++;
        }
        // The lower bound guards against R.layout reflecting too few fields, which would let the
        // loop pass while checking almost nothing.
        assertTrue(count > 100);
    }
}
