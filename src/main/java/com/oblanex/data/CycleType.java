/*
 * Holds int constants for several independent choices; the groups reuse the values 0 to 4, so an
 * int alone does not say which group it belongs to.
 */
package com.oblanex.data;

/**
 * The app's kind constants. Where one stands in another's place, they share its value: a map
 * screen's pick mode is the match type of Waypoint.matches, a record's data type the mode of
 * RemindPointData1.Equals.
 */
public class CycleType {
    // Repeat kinds of a record, as GreenDaoDBManager.checkTime reads them.
    public static final int DAILY = 0;
    public static final int WEEKLY = 1;
    public static final int MONTHLY = 2;
    public static final int YEARLY = 3;
    public static final int MONTHLY_RANGE = 4;
    /**
     * MODE_DEFAULT follows DAILY, so changing DAILY's value moves the default with it.
     */
    public static final int MODE_DEFAULT = DAILY;

    // How Waypoint.matches compares two waypoints.
    public static final int MATCH_NAMES_AND_OFFSET = 0;
    public static final int MATCH_NAMES = 1;
    // The pick mode of a map screen: a located centre or a search result.
    public static final int LOCATE = MATCH_NAMES_AND_OFFSET;
    public static final int SEARCH = MATCH_NAMES;

    // How RemindPointData1.Equals compares two points.
    public static final int EQUALS_BY_PLACE_OR_LOCATION = 0;
    public static final int EQUALS_BY_PLACE = 1;
    // A record's data type: its places were located or searched.
    public static final int LOCATION_REMIND = EQUALS_BY_PLACE_OR_LOCATION;
    public static final int SEARCH_REMIND = EQUALS_BY_PLACE;

    // The point lists PointListCleaner clears.
    public static final int REMIND_POINT_TYPE = 0;
    public static final int IGNORE_POINT_TYPE = 1;
    public static final int TEMP_IGNORE_POINT_TYPE = 2;
    public static final int DEFAULT_TYPE = REMIND_POINT_TYPE;

    // How the main list opens a record's settings.
    public static final int TYPE_DEFAULT = 0;
    /**
     * TYPE_SETTING shares the value 1 with WEEKLY, MATCH_NAMES and IGNORE_POINT_TYPE, so these are
     * told apart only by where the int is used.
     */
    public static final int TYPE_SETTING = 1;
}
