/*
 * Stand-in for Google Maps: the map is drawn by Google Play services, which is absent here, so
 * only the members the app calls are kept, as plain Java.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
