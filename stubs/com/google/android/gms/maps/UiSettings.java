/*
 * Stand-in for Google Maps: the map is drawn by Google Play services, which is absent here, so
 * only the members the app calls are kept, as plain Java.
 */
package com.google.android.gms.maps;

/**
 * The map's on-screen controls.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
