/*
 * Answers Geocoder lookups in the sandbox from two sources: the companies in Data's "companies"
 * table, and the places a test adds. Both lookups scan the companies first and the added places
 * after, stopping at maxResults, and pass the list to the listener at once, an empty list when
 * nothing matches. A name lookup matches a company on any value of its address; a coordinate
 * lookup matches on position.
 */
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
import org.robolectric.annotation.Resetter;

import standin.Data;

/**
 * Host set-up: the device's geocoder. Robolectric's own has no geocoding service behind it, so a name
 * never resolves; this one knows the stand-in server's companies: their addresses (in any of their
 * languages) at their coordinates and back, and the places a test puts in with add().
 */
@Implements(Geocoder.class)
public class ShadowStandInGeocoder {
    /**
     * Static, so places outlive a single geocoder instance; reset() empties the list between
     * tests.
     */
    private static final List<Address> places = new ArrayList<>();

    public static void add(String address, double latitude, double longitude) {
        // The address line is exactly the given text, so a name lookup must match it (ignoring
        // case and the query's outer spaces) to find it.
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, address);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        places.add(place);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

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
            // MAIL_ADDRESS_AUTNS holds either a map of addresses by language or one plain value;
            // either way the query is compared, case-sensitively, with every address the company
            // has.
            Collection<?> names = address instanceof Map ? ((Map<?, ?>) address).values() : Collections.singleton(address);
            // The found address carries the queried name as its line, so a lookup in another
            // language gets back the name it asked for. Because companies are scanned first, with
            // maxResults 1 a matching company leaves no room for an added place.
            if (found.size() < maxResults && names.contains(locationName)) found.add(address(company, locationName));
        }
        for (Address place : places)
            if (found.size() < maxResults && place.getAddressLine(0).equalsIgnoreCase(locationName.trim())) found.add(place);
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Map<String, Object> company : Data.table("companies")) {
            Object address = company.get("MAIL_ADDRESS_AUTNS");
            // A reverse lookup always reports the company's "en" address; a map with no "en" entry
            // gives the line "null".
            Object name = address instanceof Map ? ((Map<?, ?>) address).get("en") : address;
            // A company matches within 0.0005 degrees on both axes: one at latitude 25.05 is found
            // for 25.0504 (a difference of 0.0004) but not for 25.0506.
            if (found.size() < maxResults && Math.abs(Double.parseDouble(Data.str(company, "latitude")) - latitude) < 0.0005
                    && Math.abs(Double.parseDouble(Data.str(company, "longitude")) - longitude) < 0.0005)
                found.add(address(company, String.valueOf(name)));
        }
        for (Address place : places)
            if (found.size() < maxResults && Math.abs(place.getLatitude() - latitude) < 1E-5 && Math.abs(place.getLongitude() - longitude) < 1E-5)
                found.add(place);
        listener.onGeocode(found);
    }

    private static Address address(Map<String, Object> company, String line) {
        Address at = new Address(Locale.getDefault());
        at.setAddressLine(0, line);
        // The table keeps coordinates as strings; parseDouble throws if a company's value is not a
        // number.
        at.setLatitude(Double.parseDouble(Data.str(company, "latitude")));
        at.setLongitude(Double.parseDouble(Data.str(company, "longitude")));
        return at;
    }
}
