/*
 * Checks that a search returns exactly the items whose points lie in the box. It runs two cases:
 * after enough inserts that the tree must divide, and with many items on one spot. The expected
 * set is built separately by scanning the inserted items with Bounds.containsPoint.
 */
package com.oblanex.clusterutil.quadtree;

import static org.junit.Assert.*;

import com.oblanex.clusterutil.geometry.Bounds;
import com.oblanex.clusterutil.geometry.Point;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class QuadTreeTest {
    /**
     * Minimal item holding one fixed point. It does not override equals, so items at the same spot
     * stay distinct inside a HashSet.
     */
    static class Item implements QuadTree.ClusterItem {
        final Point point;

        Item(double x, double y) {
            point = new Point(x, y);
        }

        @Override
        public Point getPoint() {
            return point;
        }
    }

    @Test
    public void splitTreeStillFindsExactlyThePointsInABox() {
        QuadTree<Item> tree = new QuadTree<Item>(0, 100, 0, 100);
        List<Item> all = new ArrayList<Item>();
        // 121 points, borders and centre lines included: more than one leaf holds.
        for (int x = 0; x <= 100; x += 10) {
            for (int y = 0; y <= 100; y += 10) {
                Item item = new Item(x, y);
                all.add(item);
                tree.insert(item);
            }
        }
        // This point lies outside the tree's 0..100 range. The count of 121 below shows it is not
        // returned, even though the search box covers it.
        tree.insert(new Item(150, 50));
        assertEquals(121, tree.search(new Bounds(-10, 200, -10, 200)).size());

        // Both ranges have edges that fall between grid lines, so the 16 expected grid points
        // (four values on each axis) do not depend on whether an edge counts as inside.
        Bounds box = new Bounds(15, 55, 5, 45);
        HashSet<Item> expected = new HashSet<Item>();
        for (Item item : all) {
            if (box.containsPoint(item.getPoint())) {
                expected.add(item);
            }
        }
        assertEquals(expected, new HashSet<Item>(tree.search(box)));
    }

    @Test
    public void manyItemsOnOnePointStopSplittingAndStayFindable() {
        QuadTree<Item> tree = new QuadTree<Item>(0, 100, 0, 100);
        // One hundred identical points cannot be separated by splitting, so insertion has to stop
        // dividing and still keep every one of them.
        for (int i = 0; i < 100; i++) {
            tree.insert(new Item(30, 30));
        }
        assertEquals(100, tree.search(new Bounds(20, 40, 20, 40)).size());
    }
}
