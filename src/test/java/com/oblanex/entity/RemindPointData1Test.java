/*
 * Checks how RemindPointData1 sorts and how its Equals(other, CycleType) behaves for the search
 * and location reminder types. Every point is built through one helper that fixes the latitude at
 * 39.9.
 */
package com.oblanex.entity;

import static org.junit.Assert.*;

import com.oblanex.data.CycleType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RemindPointData1Test {
    /**
     * Maps the fields the tests vary onto the constructor. The remaining arguments stay fixed at
     * null, 0 and 39.9.
     */
    private static RemindPointData1 point(String uuid, String name, String address, double longitude, int distance) {
        return new RemindPointData1(null, uuid, 0, longitude, 39.9, distance, name, address);
    }

    @Test
    public void sortPutsNearestFirst() {
        List<RemindPointData1> list = new ArrayList<RemindPointData1>();
        // Integer.MIN_VALUE catches an ordering that subtracts distances. MIN_VALUE minus 500
        // overflows to a large positive number, which would sort it last.
        for (int d : new int[]{500, 1, Integer.MIN_VALUE, 20}) {
            list.add(point(null, "n", "a", 116.3, d));
        }
        Collections.sort(list);
        List<Integer> order = new ArrayList<Integer>();
        for (RemindPointData1 p : list) {
            order.add(p.getDistance());
        }
        assertEquals(Arrays.asList(Integer.MIN_VALUE, 1, 20, 500), order);
    }

    @Test
    public void searchRemindComparesNameAndAddressOnly() {
        RemindPointData1 a = point("u", "站", "路", 116.3, 0);
        // Matches even though longitude and distance differ and the other uuid is null.
        assertTrue(a.Equals(point(null, "站", "路", 120.0, 9), CycleType.SEARCH_REMIND));
        assertFalse(a.Equals(point(null, "站", "另一路", 116.3, 0), CycleType.SEARCH_REMIND));
        // Two non-null uuids that differ still make the points unequal.
        assertFalse(a.Equals(point("v", "站", "路", 116.3, 0), CycleType.SEARCH_REMIND));
        // A default-constructed point never equals a populated one.
        assertFalse(new RemindPointData1().Equals(a, CycleType.SEARCH_REMIND));
    }

    @Test
    public void locationRemindNeedsCoordinatesWhenNameIsAddress() {
        RemindPointData1 named = point(null, "站", "路", 116.3, 0);
        // Name and address differ here, so a different longitude does not matter.
        assertTrue(named.Equals(point(null, "站", "路", 120.0, 0), CycleType.LOCATION_REMIND));
        assertFalse(named.Equals(point(null, null, "路", 116.3, 0), CycleType.LOCATION_REMIND));
        // When name equals address, the coordinates decide: below, 116.3 against 116.4 fails.
        RemindPointData1 bare = point(null, "X", "X", 116.3, 0);
        assertTrue(bare.Equals(point(null, "X", "X", 116.3, 0), CycleType.LOCATION_REMIND));
        assertFalse(bare.Equals(point(null, "X", "X", 116.4, 0), CycleType.LOCATION_REMIND));
    }
}
