/*
 * Calendar date held as public day, month and year ints, where 0/0/0 is the reset state that
 * isValid rejects. copyFrom accepts only a valid source.
 */
package com.oblanex.data;

public class SimpleDate {
    public int day = 0;
    public int month = 0;
    public int year = 0;

    public static int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                // Gregorian rule: 2024 gives 29, 1900 gives 28, 2000 gives 29.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
                return leap ? 29 : 28;
            default:
                // Months 4, 6, 9 and 11 fall here, but so does any out-of-range month such as 0 or
                // 13.
                return 30;
        }
    }

    public void clear() {
        reset();
    }

    public void copyFrom(SimpleDate other) {
        // A null or invalid source zeroes this date instead of copying its fields, e.g. 31/4/2023
        // becomes 0/0/0.
        if (other == null || !other.isValid()) {
            reset();
        } else {
            year = other.year;
            month = other.month;
            day = other.day;
        }
    }

    public boolean isValid() {
        return year > 0 && month > 0 && month <= 12 && day > 0 && day <= daysInMonth(year, month);
    }

    public void reset() {
        year = 0;
        month = 0;
        day = 0;
    }

}
