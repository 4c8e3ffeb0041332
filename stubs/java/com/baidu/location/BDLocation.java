// Stand-in for the Baidu location SDK (not served): one position fix, wrapping the
// android.location.Location that Android's LocationManager delivered (coordinates as Android
// gives them; no conversion to Baidu's bd09ll offset).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** Accuracy radius in metres (0 when the fix has none). */
    public float getRadius() {
        return location.hasAccuracy() ? location.getAccuracy() : 0f;
    }
}
