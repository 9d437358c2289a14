/* Stand-in for AMap's navigation SDK (see AmapNaviPage): the travel mode. */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
