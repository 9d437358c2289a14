/* Stand-in for AMap's navigation SDK (see AmapNaviPage): a position reported while navigating. */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
