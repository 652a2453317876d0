/*
 * Stand-in for Google Maps (Google Play services), which no package registry serves and which
 * needs Play services on a device: only the members that Indigo calls, keeping what it is given.
 */
package com.google.android.gms.maps;

/**
 * Options sit in public fields here, while the library exposes them only through getters.
 */
public class GoogleMapOptions {
    public int mapType;
    public boolean compassEnabled;
    public boolean rotateGesturesEnabled;
    public boolean tiltGesturesEnabled;
    public boolean zoomControlsEnabled;

    public GoogleMapOptions mapType(int type) {
        mapType = type;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
