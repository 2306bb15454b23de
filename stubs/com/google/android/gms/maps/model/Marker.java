/*
 * Stand-in for Google Maps: the map is drawn by Google Play services, which is absent here, so
 * only the members the app calls are kept, as plain Java.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made from its options.
 */
public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
