package com.oblanex.clusterutil.geometry;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts lat/lng to x/y and back against a map size of "world size" by "world size" (square).
 */
public class MercatorProjection {
    final double worldSize;

    public MercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    /**
     * Converts a point to a latitude/longitude.
     */
    public LatLng pointToLatLng(Point point) {
        // Shifts x so that the map centre is 0. For example, x = worldSize / 2 gives longitude 0.
        double x = point.x / worldSize - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / worldSize);
        double lat = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;

        return new LatLng(lat, lng);
    }

    /**
     * Converts lat/lng coordenates to x/y coordenates.
     */
    public Point latLngToPoint(LatLng latLng) {
        double siny = Math.sin(Math.toRadians(latLng.latitude));

        // Longitude -180 maps to x 0, and +180 maps to x worldSize.
        double x = (0.5 + latLng.longitude / 360) * worldSize;
        // y grows downward. The equator maps to worldSize / 2, and northern latitudes map to
        // smaller y.
        double y = (0.5 + 0.5 * Math.log((1 + siny) / (1 - siny)) / (-2 * Math.PI)) * worldSize;

        return new Point(x, y);
    }
}
