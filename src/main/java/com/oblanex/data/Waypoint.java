package com.oblanex.data;

import com.baidu.mapapi.model.LatLng;

/**
 * copyFrom copies names and offset only. position and order stay as they were.
 */
public class Waypoint implements Comparable{

    public String name;
    public String placeName;
    public String placeAddress;
    public LatLng position;
    public int order;
    public Dimensions offset;

    public Waypoint() {
        name = null;
        placeName = null;
        placeAddress = null;
        order = -1;
        offset = new Dimensions();
    }

    /**
     * input and its offset must not be null. The offset is copied into this waypoint's own object,
     * not shared.
     */
    public void copyFrom(Waypoint input) {
        name = input.name;
        placeName = input.placeName;
        placeAddress = input.placeAddress;
        if(offset == null)
        {
            offset = new Dimensions();
        }
        offset.copyFrom(input.offset);
    }

    public void setPlaceName(String input) {
        placeName = input;
    }

    public void setPlaceAddress(String input) {
        placeAddress = input;
    }

    // Compares this waypoint with another one; the match type decides which fields must agree.
    public boolean matches(Waypoint input, int type) {
        // Names conflict only when both are non-null and different. A null name matches any name.
        if(input == null ||
                (name != null && input.name != null && !name.equals(input.name)))
        {
            return false;
        }
        // This waypoint's placeName and placeAddress must be non-null here.
        if(CycleType.MATCH_NAMES == type)
        {
            if(!(placeName.equals(input.placeName) && placeAddress.equals(input.placeAddress)))
            {
                return false;
            }
        }
        // Any null name fails. When name is address, the offsets must also be exactly equal; for
        // example A/A matches only A/A with the same width and height. Otherwise offsets are
        // ignored.
        if(CycleType.MATCH_NAMES_AND_OFFSET == type)
        {
            if(placeName == null || placeAddress == null ||
                    input.placeName == null || input.placeAddress == null)
            {
                return false;
            }
            if(placeName.equals(placeAddress))
            {
                return placeName.equals(input.placeName) && placeName.equals(input.placeAddress) &&
                        offset.width == input.offset.width && offset.height == input.offset.height;
            }
            else
            {
                return placeName.equals(input.placeName) && placeAddress.equals(input.placeAddress);
            }
        }
        // Any other type is decided by the name check alone.
        return true;
    }

    @Override
    public int compareTo(Object o) {
        return compareByOrder((Waypoint)o);
    }

    /**
     * Returns -1 when this order is smaller, 1 when it is larger, otherwise 0.
     */
    public int compareByOrder(Waypoint input) {
        return this.order < input.order ? -1 : (this.order > input.order ? 1 : 0);
    }
}
