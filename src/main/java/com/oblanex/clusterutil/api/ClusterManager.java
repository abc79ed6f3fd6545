/*
 * Keeps a set of map items in a quad tree over a 0..1 projected square and turns them into
 * markers. cluster() walks the items in insertion order and pulls in every untaken neighbour
 * inside a square around each one. It then draws either the item's own icon or a count bubble. Two
 * marker groups from the clusterutil marker manager keep cluster and item markers apart, and the
 * two marker maps turn a tapped marker back into its cluster or item. Adding or clearing items
 * only marks the drawing stale; the next cluster() call or finished map move redraws.
 */
package com.oblanex.clusterutil.api;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.oblanex.R;
import com.oblanex.clusterutil.geometry.Bounds;
import com.oblanex.clusterutil.geometry.MercatorProjection;
import com.oblanex.clusterutil.geometry.Point;
import com.oblanex.clusterutil.quadtree.QuadTree;
import com.oblanex.clusterutil.ui.BubbleIconGenerator;
import com.oblanex.clusterutil.ui.SquareTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the items that lie within {@link #MAX_DISTANCE} pixels of each other at the map's zoom
 * into one marker showing their count; an item with none near keeps its own marker and icon. It
 * is the map's status-change and marker-click listener: the items are grouped again when a move
 * ends at another zoom, and a tap reaches the cluster or cluster-item click listener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {
    /** Items nearer than this many pixels, across or down, at the map's zoom share a marker. */
    private static final int MAX_DISTANCE = 100;
    /** At zoom z the world is 256 * 2^z pixels wide; points here are fractions of the world. */
    private static final MercatorProjection PROJECTION = new MercatorProjection(1);

    /**
     * The map whose zoom sets the grouping distance; markers reach it through markerManager.
     */
    private final BaiduMap map;
    private final com.oblanex.clusterutil.ClusterManager markerManager;
    private final com.oblanex.clusterutil.ClusterManager.ClusterGroup clusterMarkers;
    private final com.oblanex.clusterutil.ClusterManager.ClusterGroup itemMarkers;
    /**
     * Markers drawn by the last cluster() call, each mapped back to what it stands for. Both maps
     * are emptied only after every marker in them has been taken off the map.
     */
    private final Map<Marker, Cluster<T>> clustersByMarker = new HashMap<>();
    private final Map<Marker, T> itemsByMarker = new HashMap<>();
    /**
     * Items in the order they were added, each with its projected point. The order decides which
     * item starts each cluster, so adding the same items in another order can group them
     * differently.
     */
    private final Map<T, QuadItem<T>> items = new LinkedHashMap<>();
    /**
     * Covers 0..1 on both axes, the range the points of PROJECTION fall in.
     */
    private final QuadTree<QuadItem<T>> quadTree = new QuadTree<>(0, 1, 0, 1);
    private final BubbleIconGenerator iconGenerator;
    /** The zoom the markers were drawn at; NaN when the items changed since. */
    private float clusteredZoom = Float.NaN;
    /**
     * These listeners are optional. When one is null, the event goes nowhere and a tap is reported
     * as not consumed.
     */
    private MapStatusListener mapStatusListener;
    private ClusterClickListener<T> clusterClickListener;
    private ClusterItemClickListener<T> clusterItemClickListener;

    /**
     * Creates two marker groups, one for count bubbles and one for single items. Each group's
     * click listener looks the tapped marker up in its own map and hands the result to the
     * matching listener, read at tap time so it can be set later.
     */
    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
        markerManager = new com.oblanex.clusterutil.ClusterManager(map);
        clusterMarkers = markerManager.createCluster();
        clusterMarkers.setClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return clusterClickListener != null
                        && clusterClickListener.onClusterClick(clustersByMarker.get(marker));
            }
        });
        itemMarkers = markerManager.createCluster();
        itemMarkers.setClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return clusterItemClickListener != null
                        && clusterItemClickListener.onClusterItemClick(itemsByMarker.get(marker));
            }
        });

        // A cluster shows its count in white on a blue disc.
        iconGenerator = new BubbleIconGenerator(context);
        SquareTextView countView = new SquareTextView(context);
        countView.setId(R.id.text);
        // Padding of 12 dp in pixels; at density 2.0 it is 24 px on each side, which sets the
        // bubble's size around its count.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        countView.setPadding(padding, padding, padding, padding);
        iconGenerator.setContent(countView);
        iconGenerator.setTextStyle(R.style.Bubble_TextAppearance_Light);
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(0xFF3385FF);
        iconGenerator.setBackground(disc);
    }

    /**
     * An item added again is kept once. The markers change at the next cluster() or move.
     */
    public void addItem(T item) {
        // The item itself is the key, so duplicates are judged by its equals and hashCode. The
        // projected point is computed once here, so a later change to the item's position is not
        // seen by the tree.
        if (!items.containsKey(item)) {
            QuadItem<T> quadItem = new QuadItem<>(item);
            items.put(item, quadItem);
            quadTree.insert(quadItem);
        }
        // Set even when the item was already there. NaN never equals a zoom, so the next finished
        // move always calls cluster().
        clusteredZoom = Float.NaN;
    }

    public void addItems(Collection<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    /**
     * Forgets the items; the markers drawn stay until the next cluster() or move.
     */
    public void clearItems() {
        // Only the item stores are emptied. clustersByMarker and itemsByMarker keep the drawn
        // markers so cluster() can still take them off the map.
        items.clear();
        quadTree.clear();
        clusteredZoom = Float.NaN;
    }

    /**
     * Takes the drawn markers off the map and draws the items again, grouped at the map's zoom.
     * Each item not yet taken starts a cluster of itself and the free items near it.
     */
    public void cluster() {
        // Drawn markers are taken off through the group that added them, and the maps are cleared
        // only afterwards.
        for (Marker marker : new ArrayList<>(clustersByMarker.keySet())) {
            clusterMarkers.removeMarker(marker);
        }
        for (Marker marker : new ArrayList<>(itemsByMarker.keySet())) {
            itemMarkers.removeMarker(marker);
        }
        clustersByMarker.clear();
        itemsByMarker.clear();

        // Recorded before drawing so that a move ending at this same zoom does not redraw.
        clusteredZoom = map.getMapStatus().zoom;
        // Half-width of the search square in world fractions. The world is 256 * 2^zoom pixels
        // wide, so at zoom 10 it is 262144 px and 100 px becomes about 0.00038, giving a 200 px
        // square centred on the item.
        double span = MAX_DISTANCE / (256 * Math.pow(2, clusteredZoom));
        Set<QuadItem<T>> taken = new HashSet<>();
        for (QuadItem<T> first : items.values()) {
            // An item already pulled into an earlier cluster is skipped. Adding it here also keeps
            // the search below from counting it a second time.
            if (!taken.add(first)) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(first.item.getPosition());
            cluster.items.add(first.item);
            Point p = first.point;
            // The square is built around the first item only, so a cluster never chains on to
            // items that lie near its other members but outside this square.
            for (QuadItem<T> near : quadTree.search(new Bounds(p.x - span, p.x + span, p.y - span, p.y + span))) {
                if (taken.add(near)) {
                    cluster.items.add(near.item);
                }
            }

            // A lone item keeps its own icon and stays tappable as an item. Any group of two or
            // more gets a bubble showing the count at the first item's position.
            if (cluster.getCount() == 1) {
                Marker marker = itemMarkers.addMarker(new MarkerOptions()
                        .position(first.item.getPosition())
                        .icon(first.item.getIcon()));
                itemsByMarker.put(marker, first.item);
            } else {
                Marker marker = clusterMarkers.addMarker(new MarkerOptions()
                        .position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                iconGenerator.renderText(String.valueOf(cluster.getCount())))));
                clustersByMarker.put(marker, cluster);
            }
        }
    }

    public void setMapStatusListener(MapStatusListener mapStatusListener) {
        this.mapStatusListener = mapStatusListener;
    }

    public void setOnClusterClickListener(ClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (mapStatusListener != null) {
            mapStatusListener.onMapStatusChangeStart(status);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        if (mapStatusListener != null) {
            mapStatusListener.onMapStatusChange(status);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Exact float compare: a change of zoom, or NaN after the items changed, redraws, while a
        // pan at the same zoom keeps the markers.
        if (status.zoom != clusteredZoom) {
            cluster();
        }
        // The outside listener hears of the finish only after the redraw.
        if (mapStatusListener != null) {
            mapStatusListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * Markers not drawn by this manager are not consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Handed to the marker manager built in the constructor, which holds both groups and their
        // click listeners.
        return markerManager.onMarkerClick(marker);
    }

    public interface MapStatusListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface ClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface ClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /**
     * An item with its place on the world, for the quad tree.
     */
    private static class QuadItem<T extends ClusterItem> implements QuadTree.ClusterItem {
        private final T item;
        private final Point point;

        QuadItem(T item) {
            this.item = item;
            // Projected once. The tree and the search square in cluster() both work in these world
            // units.
            this.point = PROJECTION.latLngToPoint(item.getPosition());
        }

        @Override
        public Point getPoint() {
            return point;
        }
    }

    /**
     * A cluster at the place of the item it started from.
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        /**
         * The first item's position, not an average of the members.
         */
        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            // Returns the live list that cluster() filled, not a copy.
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
