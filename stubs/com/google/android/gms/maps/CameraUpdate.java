/*
 * Stand-in for Google Maps: the map is drawn by Google Play services, which is absent here, so
 * only the members the app calls are kept, as plain Java.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move to show the given bounds, padding pixels inside the map's edges.
 */
public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
