/*
 * Checks Waypoint sorting by its order field, and matches in two CycleType modes. In SEARCH, place
 * name and address must agree and a different name fails, while a null name on the argument and
 * the offset width do not block a match. In LOCATE, place name and address must agree, and the
 * offset width counts only when those two are equal.
 */
package com.oblanex.data;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaypointTest {
    private static Waypoint wp(String name, String placeName, String address, double width) {
        Waypoint w = new Waypoint();
        w.name = name;
        w.placeName = placeName;
        w.placeAddress = address;
        w.offset.width = width;
        return w;
    }

    @Test
    public void sortOrdersManyWaypoints() {
        List<Waypoint> list = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            list.add(wp(null, null, null, 0));
            // Because 37 and 64 share no factor, i * 37 % 64 visits every value 0..63 exactly once
            // (i = 1 gives 37, i = 2 gives 10). After sorting, position i must hold order i.
            list.get(i).order = i * 37 % 64;
        }
        Collections.sort(list);
        for (int i = 0; i < 64; i++) {
            assertEquals(i, list.get(i).order);
        }
    }

    @Test
    public void searchModeComparesPlaceNamesAndAddresses() {
        Waypoint a = wp("x", "A", "B", 100);
        assertTrue(a.matches(wp(null, "A", "B", 50), CycleType.SEARCH));
        assertFalse(a.matches(wp("x", "A", "C", 100), CycleType.SEARCH));
        assertFalse(a.matches(wp("y", "A", "B", 100), CycleType.SEARCH));
    }

    @Test
    public void locateModeNeedsSameOffsetOnlyWhenNameIsAddress() {
        Waypoint same = wp(null, "A", "A", 100);
        assertTrue(same.matches(wp(null, "A", "A", 100), CycleType.LOCATE));
        assertFalse(same.matches(wp(null, "A", "A", 50), CycleType.LOCATE));
        Waypoint a = wp(null, "A", "B", 100);
        assertTrue(a.matches(wp(null, "A", "B", 50), CycleType.LOCATE));
        assertFalse(a.matches(wp(null, "A", null, 100), CycleType.LOCATE));
    }
}
