/*
 * Spatial index that stores items by their point inside a fixed box. insert drops points outside
 * the root bounds and otherwise walks down to a leaf, which splits into four quadrants once it
 * holds more than 50 items and redistributes them. search visits only the nodes whose box overlaps
 * the query and gathers matching items into a new list.
 */
package com.oblanex.clusterutil.quadtree;

import com.oblanex.clusterutil.geometry.Bounds;
import com.oblanex.clusterutil.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuadTree<T extends QuadTree.ClusterItem> {
    private final Bounds bounds;
    private final int depth;
    /**
     * Null while this node is a leaf; once set, items is null and all storage lives in the four
     * children.
     */
    private List<QuadTree<T>> children = null;
    private List<T> items;

    public QuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public QuadTree(Bounds bounds) {
        this(bounds, 0);
    }

    private QuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    private void insertAt(double x, double y, T item) {
        if (children != null) {
            // Quadrants 0 and 1 hold the lower y half and 2 and 3 the upper half; a point exactly
            // on a centre line goes to the higher-index side, e.g. x equal to centerX picks 1 or
            // 3.
            if (y < bounds.centerY) {
                if (x < bounds.centerX) {
                    children.get(0).insertAt(x, y, item);
                } else {
                    children.get(1).insertAt(x, y, item);
                }
            } else {
                if (x < bounds.centerX) {
                    children.get(2).insertAt(x, y, item);
                } else {
                    children.get(3).insertAt(x, y, item);
                }
            }
            return;
        }

        if (items == null) {
            items = new ArrayList<T>();
        }
        items.add(item);

        // Split past 50 items, but leaves at depth 40 keep growing, so many identical points
        // cannot trigger endless splitting.
        if (items.size() > 50 && depth < 40) {
            subdivide();
        }
    }

    /**
     * Insert an item into the QuadTree.
     */
    public void insert(T item) {
        Point p = item.getPoint();
        if (bounds.contains(p.x, p.y)) {
            insertAt(p.x, p.y, item);
        }
    }

    private void collectItems(Bounds searchBounds, Collection<T> results) {
        if (!bounds.intersectsBounds(searchBounds)) {
            return;
        }

        if (children != null) {
            for (QuadTree<T> quad : children) {
                quad.collectItems(searchBounds, results);
            }
        } else if (items != null) {
            // When the query box covers this leaf entirely, every item is added without testing
            // its point.
            if (searchBounds.containsBounds(bounds)) {
                results.addAll(items);
            } else {
                for (T item : items) {
                    if (searchBounds.containsPoint(item.getPoint())) {
                        results.add(item);
                    }
                }
            }
        }
    }

    private void subdivide() {
        children = new ArrayList<QuadTree<T>>(4);
        children.add(new QuadTree<T>(bounds.minX, bounds.centerX, bounds.minY, bounds.centerY, depth + 1));
        children.add(new QuadTree<T>(bounds.centerX, bounds.maxX, bounds.minY, bounds.centerY, depth + 1));
        children.add(new QuadTree<T>(bounds.minX, bounds.centerX, bounds.centerY, bounds.maxY, depth + 1));
        children.add(new QuadTree<T>(bounds.centerX, bounds.maxX, bounds.centerY, bounds.maxY, depth + 1));

        // Items are detached before reinsertion: with children now set, insertAt routes each one
        // down instead of back into this list.
        List<T> items = this.items;
        this.items = null;

        for (T item : items) {
            insertAt(item.getPoint().x, item.getPoint().y, item);
        }
    }

    /**
     * Get all points in this QuadTree that lie within the given bounds.
     */
    public Collection<T> search(Bounds searchBounds) {
        final Collection<T> results = new ArrayList<T>();
        collectItems(searchBounds, results);
        return results;
    }

    /**
     * Clear all points in this QuadTree, including its children.
     */
    public void clear() {
        // Dropping children discards the whole subtree, and the root becomes a leaf again.
        children = null;
        if (items != null) {
            items.clear();
        }
    }

    public interface ClusterItem {
        Point getPoint();
    }
}
