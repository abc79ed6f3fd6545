// Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): one fix as
// LocationClient makes it from an Android GPS fix: its kind (always TypeGpsLocation here), its
// latitude and longitude, and the city of the nearest place in the place list (null when there
// is none). The kind codes are the stand-in's own, distinct and outside 501..700 (which the app
// reads as key errors).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeOffLineLocationFail = 4;
    public static final int TypeOffLineLocationNetworkFail = 5;
    public static final int TypeServerError = 6;
    public static final int TypeNetWorkException = 7;
    public static final int TypeCriteriaException = 8;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
