package com.solmeno.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.Data;

/**
 * Host set-up: the device's geocoder. Robolectric's own has no geocoding service behind it, so a name
 * never resolves; this one finds the addresses of the stand-in server's companies (in any of their
 * languages) at their coordinates, and nothing for other names.
 */
@Implements(Geocoder.class)
public class ShadowStandInGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Map<String, Object> company : Data.table("companies")) {
            Object address = company.get("MAIL_ADDRESS_AUTNS");
            Collection<?> names = address instanceof Map ? ((Map<?, ?>) address).values() : Collections.singleton(address);
            if (found.size() < maxResults && names.contains(locationName)) {
                Address at = new Address(Locale.getDefault());
                at.setAddressLine(0, locationName);
                at.setLatitude(Double.parseDouble(Data.str(company, "latitude")));
                at.setLongitude(Double.parseDouble(Data.str(company, "longitude")));
                found.add(at);
            }
        }
        listener.onGeocode(found);
    }
}
