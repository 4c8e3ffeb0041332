// Stand-in for the Baidu map SDK (not served): a view pinned to a map position, shown with
// BaiduMap.showInfoWindow (nothing here draws it).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
