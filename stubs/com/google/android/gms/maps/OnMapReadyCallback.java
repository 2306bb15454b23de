/*
 * Stand-in for Google Maps: the map is drawn by Google Play services, which is absent here, so
 * only the members the app calls are kept, as plain Java.
 */
package com.google.android.gms.maps;

/**
 * Receives the GoogleMap that SupportMapFragment.getMapAsync hands over.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
