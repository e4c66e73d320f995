/*
 * Launches whichever activity the manifest marks as launcher, waits for it to finish, then builds
 * the activity it started next. It lets that screen settle for 3000 ms, prints the visible texts
 * and content descriptions of its view tree, and saves a PNG of its decor view to target/home.png.
 */
package com.solmeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmemex.solmeno.view.First;
import com.solmeno.host.AppTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from the manifest's launcher, the splash First, with the stand-in server,
 * lets it reach the home screen, prints the texts that screen shows and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = getLauncher();
        Activity splash = Robolectric.buildActivity(First.class, launch).setup().get();
        // The next started activity is only read once the splash is finishing; reading it earlier
        // could return null.
        idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idleFor(3000);
        System.out.println("Screen: " + home.getClass().getName());
        print(home.getWindow().getDecorView());
        View root = home.getWindow().getDecorView();
        // The size is the decor view's laid-out size; createBitmap throws if either side is 0, so
        // this relies on setup() having laid out the window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    private static Intent getLauncher() {
        // setPackage limits the match to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.solmeno");
        android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        // If no activity matches, resolveActivity gives null and this line throws
        // NullPointerException.
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with empty text falls through to the content-description branch, so it is
        // printed only if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
