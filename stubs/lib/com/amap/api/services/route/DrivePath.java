/* Stand-in for AMap's route search (see RouteSearch): one drive path, its length in metres. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final List<LatLonPoint> points;

    DrivePath(float distance, List<LatLonPoint> points) {
        this.distance = distance;
        this.points = points;
    }

    public float getDistance() {
        return distance;
    }

    public List<LatLonPoint> getPolyline() {
        return points;
    }
}
