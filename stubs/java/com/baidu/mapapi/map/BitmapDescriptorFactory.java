// Stand-in for the Baidu map SDK (not served): makes the icons the callers pass to markers and
// to the my-location layer.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
