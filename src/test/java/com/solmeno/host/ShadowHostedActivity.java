package com.solmeno.host;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Host set-up: getParent() of a child hosted in an ActivityGroup returns its real parent, as on a phone. */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        // A parent Robolectric set itself takes precedence.
        Activity set = super.getParent();
        if (set != null) {
            return set;
        }
        try {
            // Otherwise the framework's own parent field is read.
            Field parent = Activity.class.getDeclaredField("mParent");
            parent.setAccessible(true);
            return (Activity) parent.get(real);
        } catch (ReflectiveOperationException e) {
            // If this android-all has no such field, there is no parent, as for a top-level
            // activity.
            return null;
        }
    }
}
