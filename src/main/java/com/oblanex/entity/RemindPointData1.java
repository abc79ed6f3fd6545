/*
 * Describes a reminder point: its coordinates, a type, a place name and address, and a distance to
 * the current position that callers set. compareTo orders points by that distance, so sorting a
 * list of them puts the nearest point first. Equals checks whether two points are the same place
 * under a mode constant from CycleType. Whenever both uuids are set and differ, it returns false
 * in every mode.
 */
package com.oblanex.entity;

import com.oblanex.data.CycleType;

public class RemindPointData1 implements Comparable<RemindPointData1> {
    private Long id;

    private String uuid;

    private int type;

    private double longitude;

    private double latitude;

    //该提醒点距当前位置的距离
    private int distance;

    private String placeName;

    private String placeAddress;

    public RemindPointData1(Long id, String uuid, int type, double longitude,
            double latitude, int distance, String placeName, String placeAddress) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.longitude = longitude;
        this.latitude = latitude;
        this.distance = distance;
        this.placeName = placeName;
        this.placeAddress = placeAddress;
    }

    public RemindPointData1() {
    }

    /**
     * Capitalised, so it does not override Object.equals, and hash-based collections never call
     * it. A null uuid on either side skips the uuid test. With EQUALS_BY_PLACE, this point's name
     * and address must be non-null and equal to the other's. Any mode other than the two place
     * modes returns true once the uuid test passes. Example: mode EQUALS_BY_PLACE, both points
     * named A at address B, uuids null, gives true.
     */
    public boolean Equals(RemindPointData1 object, int mode) {
        if (object == null ||
                (uuid!=null&& object.getUuid() != null && !uuid.equals(object.getUuid()))) {
            return false;
        } else if (CycleType.EQUALS_BY_PLACE == mode && (placeName == null || placeAddress == null ||
                !placeName.equals(object.getPlaceName()) || !placeAddress.equals(object.getPlaceAddress()))) {
            return false;
        } else if (CycleType.EQUALS_BY_PLACE_OR_LOCATION == mode) {
            // In this mode, a missing name or address on either point means no match.
            if (placeName == null || placeAddress == null || object.getPlaceName() == null || object.getPlaceAddress() == null)
                return false;
            // name and address alike: the place also has to match by coordinates
            if (placeName.equals(placeAddress)) {
                // Both coordinates must be exactly equal as doubles, so 116.3 and 116.3000001
                // count as different points.
                if (placeName.equals(object.getPlaceName()) && placeName.equals(object.getPlaceAddress()) &&
                        this.longitude == object.getLongitude() &&
                        this.latitude == object.getLatitude()) {
                    return true;
                }
            } else {
                // When name and address differ, matching both strings is enough and the
                // coordinates are ignored.
                if (placeName.equals(object.getPlaceName()) && placeAddress.equals(object.getPlaceAddress())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int compareTo(RemindPointData1 another) {
        // Returns -1, 0 or 1 from distance alone: 120 against 300 gives -1. Points at the same
        // distance compare as 0 even if they are different places, so a sorted set keeps just one
        // of them.
        int result = 0;
        if (this.distance < another.distance)
            result = -1;
        else if (this.distance > another.distance)
            result = 1;
        return result;
    }

    public int getDistance() {
        return this.distance;
    }

    public Long getId() {
        return this.id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getPlaceAddress() {
        return this.placeAddress;
    }

    public String getPlaceName() {
        return this.placeName;
    }

    public int getType() {
        return this.type;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "RemindPointData1{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", type=" + type +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", distance=" + distance +
                ", placeName='" + placeName + '\'' +
                ", placeAddress='" + placeAddress + '\'' +
                '}';
    }

}
