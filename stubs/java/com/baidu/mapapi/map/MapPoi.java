// Stand-in for the Baidu map SDK (not served): a point of interest on the map; only the type is
// used (BaiduMap.OnMapClickListener.onMapPoiClick). Nothing here produces one: there are no map
// tiles and so no points of interest.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
