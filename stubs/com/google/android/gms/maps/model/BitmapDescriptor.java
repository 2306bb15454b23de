/*
 * Stand-in for Google Maps: the map is drawn by Google Play services, which is absent here, so
 * only the members the app calls are kept, as plain Java.
 */
package com.google.android.gms.maps.model;

/**
 * A marker image; here only the default marker in a hue.
 */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
