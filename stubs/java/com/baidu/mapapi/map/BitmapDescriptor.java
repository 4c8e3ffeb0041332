// Stand-in for the Baidu map SDK (not served): a marker/location icon, kept as the drawable
// resource it was made from (nothing here draws it).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the icon was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
