package com.solmeno.host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Geocoder.GeocodeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host set-up: the geocoder of a phone with a map service, turning the addresses a test puts in
 * with add() into their points and back. (Robolectric's own geocoder shadow answers only through
 * the Geocoder object a test holds; the app makes its own.)
 */
@Implements(Geocoder.class)
public class ShadowMapGeocoder {
    private static final List<Address> places = new ArrayList<>();

    public static void add(String address, double latitude, double longitude) {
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
    protected void getFromLocationName(String name, int max, double south, double west, double north, double east,
            GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) if (found.size() < max && place.getAddressLine(0).equalsIgnoreCase(name.trim())) found.add(place);
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int max, GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places)
            if (found.size() < max && Math.abs(place.getLatitude() - latitude) < 1E-5 && Math.abs(place.getLongitude() - longitude) < 1E-5)
                found.add(place);
        listener.onGeocode(found);
    }
}
