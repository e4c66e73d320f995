/*
 * Opens the map activity twice with an address extra. The first address is known to the geocoder,
 * and the test checks the marker overlay, the centre and the zoom. The second is unknown, and the
 * test checks the warning text and that confirming the warning finishes the activity.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.solmeno.host.AppTest;
import com.solmeno.host.ShadowStandInGeocoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ttm5_3_1_1Test extends AppTest {

    private static ttm5_3_1_1 open(String address) {
        return Robolectric.buildActivity(ttm5_3_1_1.class,
                new Intent(RuntimeEnvironment.getApplication(), ttm5_3_1_1.class).putExtra("address", address)).setup().get();
    }

    /** The address's point is marked and centred; an address no one finds gives a warning that closes the map. */
    @Test
    public void anAddressIsMarkedOnTheMap() {
        // Registers the address with ShadowStandInGeocoder so that a lookup returns these
        // coordinates.
        ShadowStandInGeocoder.add("1 Jingmao Road, Taipei", 25.0562, 121.6177);
        MapView map = open("1 Jingmao Road, Taipei").findViewById(R.id.mapView);
        idleUntil(() -> map.getOverlays().size() == 1);
        // Degrees times one million: 25.0562 becomes 25056200 and 121.6177 becomes 121617700
        // microdegrees.
        assertEquals(new GeoPoint(25056200, 121617700), map.getMapCenter());
        assertEquals(16, map.getZoomLevel());

        ttm5_3_1_1 nowhere = open("99 Nowhere Lane");
        // No address was registered for this one, so the lookup finds nothing and the test waits
        // for the dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(nowhere.getString(R.string.ttm_error_not_adress), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the button's handler run before finishing is checked.
        idleFor(50);
        assertTrue(nowhere.isFinishing());
    }
}
