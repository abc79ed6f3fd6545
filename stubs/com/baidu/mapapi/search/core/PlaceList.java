// The stand-ins' own helper (no Baidu SDK class): the place list that the search, geocoding and
// location stand-ins answer from in place of Baidu's servers. The system property "baidu.places"
// names a plain UTF-8 file, one place a line: name,address,city,latitude,longitude (the address
// may itself hold commas; blank lines are skipped). The file is read on each query; no property
// or no file means no places.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {
    public static final String PROPERTY = "baidu.places";

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final LatLng location;

        Place(String name, String address, String city, LatLng location) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.location = location;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.location = location;
            return info;
        }
    }

    private PlaceList() {
    }

    public static List<Place> load() {
        List<Place> places = new ArrayList<>();
        String path = System.getProperty(PROPERTY);
        if (path == null) {
            return places;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return places;
        }
        for (String line : lines) {
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split(",", -1);
            if (parts.length < 5) {
                throw new IllegalArgumentException(PROPERTY + ": not name,address,city,lat,lng: " + line);
            }
            int n = parts.length;
            String address = String.join(",", Arrays.asList(parts).subList(1, n - 3));
            places.add(new Place(parts[0].trim(), address.trim(), parts[n - 3].trim(),
                    new LatLng(Double.parseDouble(parts[n - 2].trim()),
                            Double.parseDouble(parts[n - 1].trim()))));
        }
        return places;
    }

    /** All places, nearest to the point first. */
    public static List<Place> byDistance(final LatLng point) {
        List<Place> places = load();
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        return places;
    }
}
