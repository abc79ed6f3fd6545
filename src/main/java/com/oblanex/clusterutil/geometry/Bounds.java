/*
 * Axis-aligned rectangle with a precomputed centre, used for point tests, overlap tests and for
 * checking whether it holds another box.
 */
package com.oblanex.clusterutil.geometry;

/**
 * A bounding box.
 */
public class Bounds {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;
    public final double centerX;
    public final double centerY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        // The centre is the midpoint on each axis, e.g. minX 0 and maxX 10 give centerX 5;
        // QuadTree splits its area at these values.
        this.centerX = (minX + maxX) / 2;
        this.centerY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        // Inclusive on every edge, so a point lying exactly on a border counts as inside.
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean intersects(double minX, double maxX, double minY, double maxY) {
        // Strict comparisons: boxes that only share an edge do not intersect.
        return this.minX < maxX && minX < this.maxX && this.minY < maxY && minY < this.maxY;
    }

    public boolean containsBounds(Bounds bounds) {
        return bounds.minX >= minX && bounds.maxX <= maxX && bounds.minY >= minY && bounds.maxY <= maxY;
    }

    public boolean containsPoint(Point point) {
        return contains(point.x, point.y);
    }

    public boolean intersectsBounds(Bounds otherBounds) {
        return intersects(otherBounds.minX, otherBounds.maxX, otherBounds.minY, otherBounds.maxY);
    }
}
