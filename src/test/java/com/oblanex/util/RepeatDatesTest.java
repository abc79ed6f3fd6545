/*
 * Checks RepeatDates.updateRepeatDates on Preferences objects for each repeat mode. The method
 * returns whether the item has a next occurrence and writes that occurrence into fromDate and
 * toDate. Expected dates are computed from the current calendar, so the tests hold on any day they
 * run.
 */
package com.oblanex.util;

import static org.junit.Assert.*;

import com.oblanex.data.CycleType;
import com.oblanex.data.Preferences;
import com.oblanex.data.SimpleDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

// Robolectric because the weekly search logs through android.util.Log.
@RunWith(RobolectricTestRunner.class)
public class RepeatDatesTest {
    /**
     * A repeating item of the given mode, with everything else left at the Preferences defaults.
     */
    private static Preferences looping(int mode) {
        Preferences p = new Preferences();
        p.loop = true;
        p.mode = mode;
        return p;
    }

    private static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static void assertDate(int year, int month, int day, SimpleDate actual) {
        // Comparing one "y-m-d" string makes a failure show the whole date; SimpleDate months are
        // 1-based.
        assertEquals(year + "-" + month + "-" + day, actual.year + "-" + actual.month + "-" + actual.day);
    }

    private static void assertDate(Calendar expected, SimpleDate actual) {
        // Calendar months are 0-based, hence the + 1.
        assertDate(expected.get(Calendar.YEAR), expected.get(Calendar.MONTH) + 1,
                expected.get(Calendar.DAY_OF_MONTH), actual);
    }

    @Test
    public void oneOffItemIsHiddenAndNotMoved() {
        Preferences p = looping(CycleType.MONTHLY);
        // A one-off item gets no next date and is switched off.
        p.loop = false;
        assertFalse(RepeatDates.updateRepeatDates(p));
        assertFalse(p.switchedOn);
        assertFalse(p.fromDate.isValid());
    }

    @Test
    public void monthlyMovesBothDatesToTomorrow() {
        Preferences p = looping(CycleType.MONTHLY);
        assertTrue(RepeatDates.updateRepeatDates(p));
        assertDate(daysFromNow(1), p.fromDate);
        assertDate(daysFromNow(1), p.toDate);
    }

    @Test
    public void weeklyMovesToTheNextChosenWeekdayNeverToday() {
        Preferences p = looping(CycleType.WEEKLY);
        // With no weekday chosen there is no next date.
        assertFalse(RepeatDates.updateRepeatDates(p));
        assertFalse(p.fromDate.isValid());

        // Bit 0 is Sunday (DAY_OF_WEEK 1); on a Wednesday (4) this sets bit 3, value 8. With only
        // today's weekday chosen, the dates must move a full week ahead.
        p.weekdayBits = 1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        assertTrue(RepeatDates.updateRepeatDates(p));
        assertDate(daysFromNow(7), p.fromDate);
        assertDate(daysFromNow(7), p.toDate);
    }

    @Test
    public void monthlyRangeKeepsItsDaysInTheNextMonth() {
        Preferences p = looping(CycleType.MONTHLY_RANGE);
        // Days 3 to 31 map to the next month, and the end is clamped to that month's length, e.g.
        // 28 for February in a non-leap year.
        p.startDate.day = 3;
        p.endDate.day = 31;
        assertTrue(RepeatDates.updateRepeatDates(p));

        Calendar next = Calendar.getInstance();
        // Moving to day 1 first keeps the month step independent of today's day.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        int year = next.get(Calendar.YEAR);
        int month = next.get(Calendar.MONTH) + 1;
        assertDate(year, month, 3, p.fromDate);
        assertDate(year, month, SimpleDate.daysInMonth(year, month), p.toDate);
    }

    @Test
    public void yearlyMovesOnlyTheYear() {
        Preferences p = looping(CycleType.YEARLY);
        // March 10 to April 20 must keep its months and days and move only to next year.
        p.startDate.month = 3;
        p.startDate.day = 10;
        p.endDate.month = 4;
        p.endDate.day = 20;
        assertTrue(RepeatDates.updateRepeatDates(p));
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertDate(year, 3, 10, p.fromDate);
        assertDate(year, 4, 20, p.toDate);
    }
}
