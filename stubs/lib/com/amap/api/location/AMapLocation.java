// Stand-in for the AMap location SDK's fix: the phone's GPS fix, with the address the platform
// Geocoder gives (empty when it gives none). Error code 0 is a fix; 12 means no location permission.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location location, String address) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.address = address;
        this.errorCode = 0;
        this.errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.latitude = 0;
        this.longitude = 0;
        this.address = "";
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
