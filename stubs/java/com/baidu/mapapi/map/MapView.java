// Stand-in for the Baidu map SDK (not served): the map widget as a plain Android View (inflated
// from XML) holding a BaiduMap model. No tiles are drawn; the view only gives the map its size.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to resume: there is no renderer. */
    public void onResume() {
    }

    /** Nothing to pause: there is no renderer. */
    public void onPause() {
    }

    /** Nothing to release: there is no renderer. */
    public void onDestroy() {
    }
}
