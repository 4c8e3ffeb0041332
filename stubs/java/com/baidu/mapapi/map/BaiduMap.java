// Stand-in for the Baidu map SDK (not served): the model behind a MapView, without a renderer.
// It keeps what the callers put on the map (overlays, map status, my-location layer, info window,
// listeners) so that it can be read back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng center;
    private float zoom = INITIAL_ZOOM;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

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
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
        mapView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(center, zoom, mapView.getWidth(), mapView.getHeight());
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        mapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return Collections.unmodifiableList(markers);
    }

    /** The map centre, or null while no MapStatusUpdate has set one. */
    public LatLng getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    /** The info window shown, or null when none is. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }
}
