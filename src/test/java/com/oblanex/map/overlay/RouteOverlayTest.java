/*
 * Draws a route's overlays on a Robolectric map and removes them again. An anonymous RouteOverlay
 * supplies the start and end marker icons, and setRouteLine gives it a route with only two points.
 * addOverlays must then add a polyline and both markers. clearOverlays must take away exactly
 * those three and leave an overlay that was added beforehand.
 */
package com.oblanex.map.overlay;

import static org.junit.Assert.*;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteOverlayTest {

    @Test
    public void routeShowsALineAndBothEndsAndClearsOnlyItsOwn() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        // Added first, so it sits at index 0 and must survive the clear.
        Overlay other = map.addOverlay(new MarkerOptions().position(new LatLng(1, 1))
                .icon(BitmapDescriptorFactory.fromResource(1)));
        LatLng start = new LatLng(30.66, 104.07);
        LatLng end = new LatLng(30.67, 104.08);
        RouteOverlay overlay = new RouteOverlay(map) {
            @Override
            public BitmapDescriptor getStartMarker() {
                return BitmapDescriptorFactory.fromResource(2);
            }

            @Override
            public BitmapDescriptor getEndMarker() {
                return BitmapDescriptorFactory.fromResource(3);
            }
        };
        // A route with nothing between its ends, so the polyline should hold just start and end.
        overlay.setRouteLine(new RouteLine<Object>(start, end) {
        });

        overlay.addOverlays();
        List<Overlay> shown = map.getOverlays();
        // The earlier marker, plus the route's polyline and two markers.
        assertEquals(4, shown.size());
        List<LatLng> markers = new ArrayList<>();
        List<LatLng> line = Collections.emptyList();
        // Skips index 0, the earlier marker. The position of the polyline among the three is not
        // assumed; the markers must come start before end.
        for (Overlay o : shown.subList(1, 4)) {
            if (o instanceof Polyline) {
                line = ((Polyline) o).getPoints();
            } else {
                markers.add(((Marker) o).getPosition());
            }
        }
        assertEquals(Arrays.asList(start, end), line);
        assertEquals(Arrays.asList(start, end), markers);

        overlay.clearOverlays();
        // Only the three route overlays are gone.
        assertEquals(Collections.singletonList(other), map.getOverlays());
    }
}
