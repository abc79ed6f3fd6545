/*
 * Immutable pair of double coordinates, produced by cluster items and tested against Bounds by the
 * quad tree.
 */
package com.oblanex.clusterutil.geometry;

/**
 * A point with 2D coordinates.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
