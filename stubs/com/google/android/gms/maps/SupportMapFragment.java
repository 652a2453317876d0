/*
 * Stand-in for Google Maps (Google Play services), which no package registry serves and which
 * needs Play services on a device: only the members that Indigo calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The map's place in a layout; it holds one GoogleMap. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /**
     * Always returns the same map; the library's getMap could return null until the map was ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}
