package com.zalmevel.platform.util;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for the location tests: every point lies at the one address a test sets. */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    private static String addressLine;

    public static void setAddress(String line) {
        addressLine = line;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (addressLine == null) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, addressLine);
        return Collections.singletonList(address);
    }
}
