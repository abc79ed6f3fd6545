/*
 * Checks that ClusterManager draws items close together on screen as one marker, splits them when
 * zoomed in, and sends a marker tap to the cluster or the item listener. setUp builds a map,
 * registers the manager as its status-change listener and adds three places, so each zoomTo
 * reclusters through that listener; markers() then reads the map's overlays.
 */
package com.oblanex.clusterutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.oblanex.clusterutil.api.Cluster;
import com.oblanex.clusterutil.api.ClusterItem;
import com.oblanex.clusterutil.api.ClusterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {
    /**
     * An item with a fixed position and the same platform icon for every instance.
     */
    static class Place implements ClusterItem {
        final LatLng position;

        Place(double latitude, double longitude) {
            position = new LatLng(latitude, longitude);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return BitmapDescriptorFactory.fromResource(android.R.drawable.ic_dialog_map);
        }
    }

    // 0.001 degrees of longitude apart: about 12 px at zoom 14, 186 px at zoom 18.
    private final Place near1 = new Place(30.66, 104.070);
    private final Place near2 = new Place(30.66, 104.071);
    /**
     * 0.1 degrees east of near1, a hundred times the near pair's gap, so it stays on its own
     * marker at zoom 14.
     */
    private final Place far = new Place(30.66, 104.170);
    private BaiduMap map;
    private ClusterManager<Place> clusterManager;

    @Before
    public void setUp() {
        map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        clusterManager = new ClusterManager<>(RuntimeEnvironment.getApplication(), map);
        // Registered so the zoom changes made in zoomTo reach the manager.
        map.setOnMapStatusChangeListener(clusterManager);
        clusterManager.addItems(Arrays.asList(near1, near2, far));
    }

    private void zoomTo(float zoom) {
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
        // Runs any work the status change queued before the markers are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Every overlay is cast, so the test expects only markers on this map; any other
            // overlay would throw ClassCastException.
            markers.add((Marker) overlay);
        }
        return markers;
    }

    @Test
    public void nearItemsShareAMarkerUntilZoomedIn() {
        zoomTo(14);
        List<Marker> markers = markers();
        // At 14 the near pair share one marker and far has its own: two in all.
        assertEquals(2, markers.size());

        zoomTo(18);
        // At 18 each item has a marker at its own position.
        HashSet<LatLng> positions = new HashSet<>();
        for (Marker marker : markers()) {
            positions.add(marker.getPosition());
        }
        assertEquals(new HashSet<>(Arrays.asList(near1.position, near2.position, far.position)), positions);
    }

    @Test
    public void tapReachesTheClusterOrTheItemListener() {
        final List<Object> tapped = new ArrayList<>();
        clusterManager.setOnClusterClickListener(new ClusterManager.ClusterClickListener<Place>() {
            @Override
            public boolean onClusterClick(Cluster<Place> cluster) {
                // Items kept as a set so the comparison ignores their order.
                tapped.add(new HashSet<>(cluster.getItems()));
                return true;
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<Place>() {
            @Override
            public boolean onClusterItemClick(Place item) {
                tapped.add(item);
                return true;
            }
        });
        zoomTo(14);

        for (Marker marker : markers()) {
            // Each tap must be handled; the pair's marker reaches the cluster listener and far's
            // marker the item listener.
            assertTrue(clusterManager.onMarkerClick(marker));
        }
        assertEquals(2, tapped.size());
        assertTrue(tapped.contains(new HashSet<>(Arrays.asList(near1, near2))));
        assertTrue(tapped.contains(far));
    }
}
