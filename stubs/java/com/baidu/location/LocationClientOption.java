// Stand-in for the Baidu location SDK (not served): the options of a LocationClient (use GPS,
// coordinate type, interval between fixes).
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Ignored: fixes are passed on in Android's coordinates. */
    public void setCoorType(String coorType) {
    }

    /** Minimum time between fixes, in milliseconds. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
