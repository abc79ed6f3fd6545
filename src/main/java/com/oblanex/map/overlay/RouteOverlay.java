/*
 * Turns one search RouteLine into the options that OverlayManager draws: a two-point polyline from
 * the route's starting node to its terminal node, then a start marker and an end marker.
 * setRouteLine must come before addOverlays, because getOverlayOptions reads the stored line each
 * time it runs. Subclasses supply the two icons.
 */
package com.oblanex.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A route on the map: a line from its start to its end, with a marker at each end whose icons
 * the screens give.
 */
public abstract class RouteOverlay extends OverlayManager {
    /**
     * Null until setRouteLine is called; a later call takes effect at the next addOverlays.
     */
    private RouteLine<?> routeLine;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setRouteLine(RouteLine<?> routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Nothing before setRouteLine.
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (routeLine == null) {
            return options;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        // Only the two end locations are used, so the line is straight and zoomToFit frames
        // exactly these two points.
        options.add(new PolylineOptions().points(Arrays.asList(start, end)));
        // The icons are requested on every call, so a subclass can return different ones between
        // calls.
        options.add(new MarkerOptions().position(start).icon(getStartMarker()));
        options.add(new MarkerOptions().position(end).icon(getEndMarker()));
        return options;
    }

    public abstract BitmapDescriptor getStartMarker();

    public abstract BitmapDescriptor getEndMarker();

    /**
     * A tap on the route's own markers does nothing; taps are not consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
