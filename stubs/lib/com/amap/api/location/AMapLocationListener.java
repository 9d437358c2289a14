// Stand-in for the AMap location SDK's callback: receives each fix of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
