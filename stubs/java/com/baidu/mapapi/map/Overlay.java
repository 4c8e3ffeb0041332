// Stand-in for the Baidu map SDK (not served): something added to the map by
// BaiduMap.addOverlay (the callers cast it to Marker).
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
