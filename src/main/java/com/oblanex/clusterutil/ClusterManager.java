/*
 * Groups Baidu map markers into ClusterGroup sets and routes marker click and drag callbacks to
 * the listener set on the group that owns the marker. Each group is an inner instance that adds
 * overlays to the shared map. It records every marker it adds in the manager's marker-to-group
 * map, and the manager's callbacks and removeMarker look the group up there. A marker that no
 * group added is ignored by every callback.
 */
package com.oblanex.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClusterManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener {
    private final BaiduMap map;
    private final Map<String, ClusterGroup> clustersByName = new HashMap<>();
    /**
     * Filled by ClusterGroup.addMarker and emptied by ClusterGroup.removeMarker; it is the only
     * route from a map callback back to a group.
     */
    private final Map<Marker, ClusterGroup> clustersByMarker = new HashMap<>();

    public ClusterManager(BaiduMap map) {
        this.map = map;
    }

    /**
     * The manager does not keep the new group; a group becomes reachable only through the markers
     * it adds.
     */
    public ClusterGroup createCluster() {
        return new ClusterGroup();
    }

    /**
     * Returns false for a marker no group added, so a second call on the same marker also returns
     * false.
     */
    public boolean removeMarker(Marker marker) {
        ClusterGroup cluster = clustersByMarker.get(marker);
        return cluster != null && cluster.removeMarker(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ClusterGroup cluster = clustersByMarker.get(marker);
        // check if the clicked Marker belongs to any ClusterGroup
        if (cluster != null && cluster.clickListener != null)
            return cluster.clickListener.onMarkerClick(marker);
        // False is returned whenever no group click listener handled the marker.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        ClusterGroup cluster = clustersByMarker.get(marker);
        if (cluster != null && cluster.dragListener != null)
            cluster.dragListener.onMarkerDrag(marker);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        ClusterGroup cluster = clustersByMarker.get(marker);
        if (cluster != null && cluster.dragListener != null)
            cluster.dragListener.onMarkerDragEnd(marker);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        ClusterGroup cluster = clustersByMarker.get(marker);
        if (cluster != null && cluster.dragListener != null)
            cluster.dragListener.onMarkerDragStart(marker);
    }

    public class ClusterGroup {
        private BaiduMap.OnMarkerClickListener clickListener;
        private BaiduMap.OnMarkerDragListener dragListener;
        private final Set<Marker> markers = new HashSet<>();

        public Marker addMarker(MarkerOptions markerOptions) {
            // The cast relies on the overlay built from MarkerOptions being a Marker.
            Marker m = (Marker) map.addOverlay(markerOptions);
            markers.add(m);
            // Without this entry the manager's callbacks and removeMarker could not find this
            // group for the marker.
            clustersByMarker.put(m, this);
            return m;
        }

        public void setClickListener(BaiduMap.OnMarkerClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setDragListener(BaiduMap.OnMarkerDragListener dragListener) {
            this.dragListener = dragListener;
        }

        public boolean removeMarker(Marker marker) {
            // Only a marker of this group is removed: it leaves both the group set and the manager
            // map before marker.remove() takes it off the map.
            if (markers.remove(marker)) {
                clustersByMarker.remove(marker);
                marker.remove();
                return true;
            }
            return false;
        }
    }
}
