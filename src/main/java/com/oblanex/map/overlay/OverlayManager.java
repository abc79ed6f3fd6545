/*
 * Keeps the overlays that one manager puts on a Baidu map, so they can be replaced, removed or
 * framed together. addOverlays asks the subclass's getOverlayOptions for fresh options, after
 * first removing what the last call added. It records each Overlay handle the map returns in
 * overlays. clearOverlays and zoomToFit work only from that list, so overlays that other code adds
 * to the map are never touched.
 */
package com.oblanex.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of overlays shown on a map together: added, cleared and zoomed to as one. Set as the
 * map's marker-click listener, it takes the taps while it is shown.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap baiduMap;
    /**
     * Holds handles in the order their options came; only clearOverlays empties it.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * The overlays to show, made afresh on each addOverlays.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Shows the overlays, in place of any this manager showed before.
     */
    public final void addOverlays() {
        // Without this step, a second call would leave the first set on the map and in the list,
        // so every overlay would be doubled.
        clearOverlays();
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    /**
     * Takes this manager's overlays off the map; other overlays stay.
     */
    public final void clearOverlays() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * Moves and zooms the map so that every marker and line point shown fits on the screen.
     */
    public void zoomToFit() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean empty = true;
        // Only markers and polylines count; any other overlay kind in the list adds nothing to the
        // bounds.
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                empty = false;
            } else if (overlay instanceof Polyline) {
                // A polyline with no points leaves empty unchanged.
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                    empty = false;
                }
            }
        }
        // Skipped when nothing was collected, for example before addOverlays or after
        // clearOverlays, so the map keeps its current view.
        if (!empty) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
