/*
 * Stand-in for Google Maps (Google Play services), which no package registry serves and which
 * needs Play services on a device: only the members that Indigo calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Where the camera is asked to go: a target and zoom, or bounds to fit. */
public class CameraUpdate {
    /**
     * Public fields expose the request here; the library's CameraUpdate is opaque.
     */
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
