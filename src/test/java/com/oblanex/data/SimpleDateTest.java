/*
 * Checks SimpleDate.isValid against leap years and month lengths. February 29 is valid in 2024 and
 * 2000, but not in 1900 (divisible by 100 but not 400) or 2023. April 31, month 13 and an unset
 * default date are all rejected.
 */
package com.oblanex.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class SimpleDateTest {
    private static SimpleDate date(int year, int month, int day) {
        SimpleDate d = new SimpleDate();
        d.year = year;
        d.month = month;
        d.day = day;
        return d;
    }

    @Test
    public void february29IsValidOnlyInLeapYears() {
        assertTrue(date(2024, 2, 29).isValid());
        assertTrue(date(2000, 2, 29).isValid());
        assertFalse(date(1900, 2, 29).isValid());
        assertFalse(date(2023, 2, 29).isValid());
    }

    @Test
    public void dayAndMonthMustExist() {
        assertTrue(date(2023, 12, 31).isValid());
        assertFalse(date(2023, 4, 31).isValid());
        assertFalse(date(2023, 13, 1).isValid());
        assertFalse(new SimpleDate().isValid());
    }
}
