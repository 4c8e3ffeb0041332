// Stand-in for the Baidu map SDK (not served): converts between map positions and pixel points
// of the MapView, for the map status at the time BaiduMap.getProjection() was called. Uses the
// spherical Mercator projection with 256 << zoom pixels around the world, the map centre at the
// middle of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double TILE_SIZE = 256;
    /** Mercator is undefined at the poles; positions are clamped to this latitude. */
    private static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(LatLng centre, float zoom, int width, int height) {
        this.worldSize = TILE_SIZE * Math.pow(2, zoom);
        LatLng c = centre != null ? centre : new LatLng(0, 0);
        this.centreX = worldX(c.longitude);
        this.centreY = worldY(c.latitude);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude) - centreX + width / 2.0;
        double y = worldY(latLng.latitude) - centreY + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centreX;
        double y = point.y - height / 2.0 + centreY;
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * y / worldSize);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
