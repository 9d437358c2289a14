/*
 * Stand-in for AMap's route search (see RouteSearch): the drive route found and its taxi cost, by a
 * plain tariff: 13 yuan for the first 3 km, then 2.3 yuan a km.
 */
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {
    private final RouteSearch.DriveRouteQuery query;
    private final List<DrivePath> paths;
    private final float taxiCost;

    DriveRouteResult(RouteSearch.DriveRouteQuery query, DrivePath path, float taxiCost) {
        this.query = query;
        this.paths = Collections.singletonList(path);
        this.taxiCost = taxiCost;
    }

    static float taxiCost(float metres) {
        float km = metres / 1000;
        return km <= 3 ? 13f : 13f + (km - 3) * 2.3f;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return query;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public float getTaxiCost() {
        return taxiCost;
    }
}
