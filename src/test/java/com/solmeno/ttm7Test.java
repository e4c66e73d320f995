/*
 * Exercises the two tabs of ttm7 against the server's hall list and map search. The first test
 * reads the halls tab, which ttm7 hosts through its LocalActivityManager, then opens a hall and
 * checks the intents its map, phone and mail buttons start. The second test grants fine location,
 * feeds fixes through the shadow LocationManager and drives the MapView with synthetic touch
 * events. The touch helper sends single events, tap converts a coordinate to pixels and returns
 * the popup, and overlay counts show when each search has come back.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.solmeno.host.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ttm7Test extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The exhibition halls from the server by section; a hall's page with its map, phone and mail actions. */
    @Test
    public void hallsBySectionOpenTheirPage() {
        ttm7 t = Robolectric.buildActivity(ttm7.class).setup().get();
        // ttm7 hosts its tabs as child activities, and right after setup the current one is the
        // halls list.
        ttm7_1 halls = (ttm7_1) t.getLocalActivityManager().getCurrentActivity();
        ListView list = halls.getListView();
        idleUntil(() -> list.getCount() > 5);
        // Extra looper time after the count is met lets the list lay out the rows that getChildAt
        // reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i);
            // Section headers are plain TextViews, while hall rows are layouts whose name is in
            // textView1.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.textView1));
        }
        assertEquals(Arrays.asList("Exhibition halls", "Exhibition Hall 1", "Nangang Hall", "Convention centres",
                "International Convention Center"), rows);
        // The first parameter is the language, which is en from the host set-up.
        assertEquals(Arrays.asList("en", "1", "30", "-1"), received("InfoService.getAllBusinessInfo").get(0));

        // Row 2 is the second hall under the first header; the same number is passed as both
        // position and id.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ttm7_1_1 hall = Robolectric.buildActivity(ttm7_1_1.class, shadowOf(halls).getNextStartedActivity()).setup().get();
        View page = hall.getWindow().getDecorView();
        assertEquals("Nangang Hall", text(page, R.id.ttm7_1_1_Exhibition_Name));
        assertEquals("1 Jingmao Road, Taipei", text(page, R.id.ttm7_1_1_place_textview));
        assertEquals("Tom Ho", text(page, R.id.ttm7_1_1_contact_textview));
        hall.findViewById(R.id.ttm7_1_1_openMap_btn).performClick();
        Intent map = shadowOf(hall).getNextStartedActivity();
        assertEquals(ttm5_3_1_1.class.getName(), map.getComponent().getClassName());
        assertEquals("1 Jingmao Road, Taipei", map.getStringExtra("address"));
        hall.findViewById(R.id.ttm7_1_1_callphone_btn).performClick();
        assertEquals("tel:0227255300", shadowOf(hall).getNextStartedActivity().getDataString());
        hall.findViewById(R.id.ttm7_1_1_sendMail_btn).performClick();
        // The mail button starts a wrapping intent that carries the mail intent under
        // EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(hall).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("nangang@portal.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    private static void touch(MapView map, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps just above the point (a marker stands on it) and gives the popup shown, or null. */
    private static View tap(MapView map, double lat, double lon) {
        // GeoPoint takes microdegrees, so 25.0478 becomes 25047800; toPixels with null returns a
        // new Point.
        Point at = map.getProjection().toPixels(new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6)), null);
        touch(map, MotionEvent.ACTION_DOWN, at.x, at.y - 5);
        touch(map, MotionEvent.ACTION_UP, at.x, at.y - 5);
        // The popup is read as the map's first child, so no child means no marker was hit.
        return map.getChildCount() == 0 ? null : map.getChildAt(0);
    }

    /** At the location fix the companies near it are searched and marked; a popup opens the company; a pan searches around.
     *  A map left before its fix searches nothing. */
    @Test
    public void nearbyCompaniesAroundTheFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0470);
        fix.setLongitude(121.5160);
        ActivityController<ttm7> left = Robolectric.buildActivity(ttm7.class).setup();
        left.get().findViewById(R.id.button_two).performClick();
        // The LocationManager is a system service, so this same shadow later feeds the map opened
        // second.
        LocationManager locations = left.get().getLocalActivityManager().getCurrentActivity().getSystemService(LocationManager.class);
        left.pause().stop().destroy();
        shadowOf(locations).simulateLocation(fix);
        idleFor(300);
        // The fix that arrives after destroy triggers no search.
        assertEquals(0, received("InfoService.mapSearch").size());

        ttm7 t = Robolectric.buildActivity(ttm7.class).setup().get();
        t.findViewById(R.id.button_two).performClick();
        ttm7_2 near = (ttm7_2) t.getLocalActivityManager().getCurrentActivity();
        MapView map = near.findViewById(R.id.mapView);
        shadowOf(locations).simulateLocation(fix);
        idleUntil(() -> map.getOverlays().size() == 2);
        List<String> search = received("InfoService.mapSearch").get(0);
        // The fix's 25.0470 and 121.5160 arrive as 25.047 and 121.516.
        assertEquals(Arrays.asList("25.047", "121.516"), search.subList(0, 2));
        // The third parameter only has to fall strictly between 100 and 2000.
        assertTrue(Integer.parseInt(search.get(2)) > 100 && Integer.parseInt(search.get(2)) < 2000);

        View popup = tap(map, 25.0478, 121.5170);
        assertEquals("Precise Pistons Co.", text(popup, R.id.shopName));
        assertEquals("1 Industry Road, Taipei", text(popup, R.id.address));
        popup.performClick();
        Intent company = shadowOf(near).getNextStartedActivity();
        assertEquals(ttm5_2_1.class.getName(), company.getComponent().getClassName());
        assertEquals("C001", company.getStringExtra("COMPANY_ID_AUTNMS"));
        assertEquals("Precise Pistons Co.", company.getStringExtra("COMPANY_NAME_AUTNIS"));

        // These microdegrees are 25.0418, 121.5436, the point tapped at the end; dragging it to
        // the centre pans the map there.
        Point from = map.getProjection().toPixels(new GeoPoint(25041800, 121543600), null);
        touch(map, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(map, MotionEvent.ACTION_MOVE, map.getWidth() / 2f, map.getHeight() / 2f);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f);
        // A third overlay appears once the search around the new centre returns.
        idleUntil(() -> map.getOverlays().size() == 3);
        assertEquals("Formosa Textiles", text(tap(map, 25.0418, 121.5436), R.id.shopName));
    }
}
