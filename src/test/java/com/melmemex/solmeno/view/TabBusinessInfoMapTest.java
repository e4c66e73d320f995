/*
 * Checks the business-info map tab. After a simulated GPS fix, the map centres on that fix and
 * marks nearby member exhibitors, and tapping a marker's bubble opens that company's page.
 * Dragging the map loads the exhibitors around its new centre. Taps and drags are raw touch
 * events, sent at pixels projected from latitude and longitude.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.info;
import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.solmeno.R;
import com.solmeno.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabBusinessInfoMapTest extends AppTest {

    /**
     * The down time and the event time are both the current uptime, and the meta state is 0.
     */
    private static void touch(MapView map, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the map at the point and gives the text of the bubble it shows, or null. */
    private static String tap(MapView map, double lat, double lon) {
        // GeoPoint takes micro-degrees, so 25.0478 becomes 25047800; the projection then maps that
        // point to screen pixels for the touch.
        Point at = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
        touch(map, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(map, MotionEvent.ACTION_UP, at.x, at.y);
        // The bubble is the map's first child, a view group whose first child holds the text. A
        // map with no children means no bubble.
        return map.getChildCount() == 0 ? null : ((TextView) ((ViewGroup) map.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** At the first fix the map shows the member exhibitors in view; a bubble opens the company page; a pan loads the exhibitors around. */
    @Test
    public void exhibitorsAroundTheFixOpenTheirPage() {
        TabBusinessInfo info = info(Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo map")).setup().get());
        // The permission is granted before setup so the activity can request location updates as
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<TabBusinessInfoMap> c = Robolectric.buildActivity(TabBusinessInfoMap.class);
        // The parent is set before setup so the map activity runs as a child of TabBusinessInfo.
        shadowOf(c.get()).setParent(info);
        TabBusinessInfoMap old = c.setup().get();
        MapView map = old.findViewById(R.id.googleMap);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0478);
        fix.setLongitude(121.5170);
        shadowOf(old.getSystemService(LocationManager.class)).simulateLocation(fix);
        idleUntil(() -> new GeoPoint(25047800, 121517000).equals(map.getMapCenter()) && !map.getOverlays().isEmpty());

        assertEquals("Precise Pistons Co.", tap(map, 25.0478, 121.5170));
        map.getChildAt(0).performClick();
        idleUntil(() -> shadowOf(old).peekNextStartedActivity() != null);
        Intent page = shadowOf(old).getNextStartedActivity();
        assertEquals(CompanyHead.class.getName(), page.getComponent().getClassName());
        assertEquals("C001", page.getStringExtra("companyId"));

        // This spot has no bubble yet, because no exhibitor there is among those loaded around the
        // fix.
        assertEquals(null, tap(map, 25.0418, 121.5436));
        Point from = map.getProjection().toPixels(new GeoPoint(25041800, 121543600), null);
        touch(map, MotionEvent.ACTION_DOWN, from.x, from.y);
        // The drag moves from that spot to the view's centre. The tap below projects the
        // coordinates again, because their pixels have changed.
        touch(map, MotionEvent.ACTION_MOVE, map.getWidth() / 2f, map.getHeight() / 2f);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f);
        idleUntil(() -> "Formosa Textiles".equals(tap(map, 25.0418, 121.5436)));
    }
}
