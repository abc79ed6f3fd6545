// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served): makes the
// status changes the app asks for: go to a status, zoom in or out one level, or show a box. At
// zoom z the stand-in world (Web Mercator) is 256 * 2^z pixels wide; a box is fitted into the
// device's screen, the map's nominal size, as the map view has no size of its own here.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, 0);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, 1);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, -1);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        double width = bounds.northeast.longitude - bounds.southwest.longitude;
        double height = mercatorY(bounds.southwest) - mercatorY(bounds.northeast);
        // The largest zoom at which the box's world fraction times the world's pixels still fits
        // the screen; a single point gives infinity, which the map clamps to its max zoom.
        double zoom = Math.min(log2(screen.widthPixels / (256 * width / 360)),
                log2(screen.heightPixels / (256 * height)));
        return new MapStatusUpdate(new MapStatus(bounds.getCenter(), (float) zoom), 0);
    }

    /** The latitude's place on the Mercator world, 0 at the top and 1 at the bottom. */
    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
