// Stand-in for the Baidu map SDK (not served): how the my-location layer is shown (nothing here
// draws it).
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
                                   BitmapDescriptor customMarker) {
    }
}
