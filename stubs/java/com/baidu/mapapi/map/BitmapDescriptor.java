// Stand-in for the Baidu map SDK (not served): a marker/location icon (nothing here draws it).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
