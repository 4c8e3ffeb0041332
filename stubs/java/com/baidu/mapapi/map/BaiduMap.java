// Stand-in for the Baidu map SDK (not served): the model behind a MapView, without a renderer.
// It keeps the map status; overlays, the my-location layer, info windows and click listeners
// need a renderer and a touch screen, so they are built and otherwise ignored.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    /** Zoom level until a MapStatusUpdate sets one. */
    private static final float INITIAL_ZOOM = 12f;

    private final MapView mapView;
    private LatLng center;
    private float zoom = INITIAL_ZOOM;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        mapView.invalidate();
    }

    /** Without a renderer there is nothing to animate: the status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        mapView.invalidate();
        return options.createOverlay();
    }

    public void clear() {
        mapView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(center, zoom, mapView.getWidth(), mapView.getHeight());
    }

    public void showInfoWindow(InfoWindow window) {
    }

    public void hideInfoWindow() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }
}
