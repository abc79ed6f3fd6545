/*
 * Pairs one Preferences object with a list of PoiEntry stops, both created once and returned by
 * the getters as live mutable references.
 */
package com.oblanex.data;

import com.oblanex.common.PoiEntry;

import java.util.ArrayList;
import java.util.List;

public class Schedule {

    private Preferences settings;
    private List<PoiEntry> stops;

    public Schedule() {
        settings = new Preferences();
        stops = new ArrayList<>();
    }

    public Preferences getSettings() {
        return settings;
    }

    public List<PoiEntry> getStops() {
        return stops;
    }
}
