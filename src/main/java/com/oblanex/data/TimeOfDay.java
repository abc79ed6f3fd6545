/*
 * Time of day as public hour, minute and second ints. copyFrom keeps a valid source and otherwise
 * marks this time invalid.
 */
package com.oblanex.data;

public class TimeOfDay {
    public int hour = 0;
    public int minute = 0;
    public int second = 0;

    /**
     * Zeroes give 00:00:00, which isValid accepts, unlike setInvalid.
     */
    public void clear() {
        hour = 0;
        minute = 0;
        second = 0;
    }

    public void copyFrom(TimeOfDay other) {
        if (other == null || !other.isValid()) {
            setInvalid();
        } else {
            hour = other.hour;
            minute = other.minute;
            second = other.second;
        }
    }

    public void setSixAm() {
        hour = 6;
        minute = 0;
        second = 0;
    }

    public void setEndOfDay() {
        hour = 23;
        minute = 59;
        second = 59;
    }

    public boolean isValid() {
        return hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60;
    }

    /**
     * Hour and minute of -1 fail isValid, so copying an invalid time such as 24:00:00 also leaves
     * this time invalid.
     */
    public void setInvalid() {
        hour = -1;
        minute = -1;
        second = 0;
    }
}
