/*
 * Stand-in for Google Maps (Google Play services), which no package registry serves and which
 * needs Play services on a device: only the members that Indigo calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // Width, height and padding are ignored and zoom is left at 0, whereas the library fits
        // the bounds into that size.
        return new CameraUpdate(bounds.getCenter(), 0, bounds);
    }
}
