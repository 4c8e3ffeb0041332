// Stand-in for the Baidu map SDK (not served): a latitude/longitude pair, as the callers build it
// with new LatLng(lat, lng).
package com.baidu.mapapi.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
