/* Stand-in for AMap's route search (see RouteSearch): a ride route result; only drive routes are searched. */
package com.amap.api.services.route;

public class RideRouteResult {
}
