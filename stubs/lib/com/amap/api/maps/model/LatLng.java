/*
 * Stand-in for the LatLng of AMap's 3D map and navigation SDK (com.amap.api.maps.model, which
 * comes with the navigation SDK that can't be had here): a point by latitude and longitude.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
