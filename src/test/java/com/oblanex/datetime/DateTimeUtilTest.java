/*
 * Checks DateTimeUtil.isNowInRange using dates given as day offsets from today and times given as
 * seconds since midnight, both read from the same clock the method uses. On a day strictly inside
 * the date range, any time matches. On the first or last day of the range, the current time must
 * also lie inside the time window.
 */
package com.oblanex.datetime;

import static org.junit.Assert.*;

import com.oblanex.data.SimpleDate;
import com.oblanex.data.TimeOfDay;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class DateTimeUtilTest {
    /**
     * The last second of the day, 23:59:59.
     */
    private static final int LAST = 24 * 3600 - 1;
    private int now;

    @Before
    public void readClock() throws InterruptedException {
        // Windows before and after now need a minute either side, and the day must not turn
        // mid-test: in the two minutes either side of midnight, wait for the new day's third.
        while (true) {
            Calendar c = Calendar.getInstance();
            // Seconds since midnight, the same unit that at() takes.
            now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
            if (now >= 120 && now <= LAST - 120) return;
            Thread.sleep(1000);
        }
    }

    private static SimpleDate day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        SimpleDate d = new SimpleDate();
        d.year = c.get(Calendar.YEAR);
        d.month = c.get(Calendar.MONTH) + 1;
        d.day = c.get(Calendar.DAY_OF_MONTH);
        return d;
    }

    private static TimeOfDay at(int second) {
        TimeOfDay t = new TimeOfDay();
        // For example, 3725 gives hour 1, minute 62 % 60 = 2 and second 5.
        t.hour = second / 3600;
        t.minute = second / 60 % 60;
        t.second = second % 60;
        return t;
    }

    private static boolean inRange(int fromDay, int toDay, int fromSecond, int toSecond) {
        return DateTimeUtil.isNowInRange(day(fromDay), day(toDay), at(fromSecond), at(toSecond));
    }

    @Test
    public void daysInsideTheRangeMatchAtAnyTime() {
        assertTrue(inRange(-1, 1, now + 60, LAST));
        // A range that starts tomorrow, or one that ended yesterday, never matches, even with an
        // all-day window.
        assertFalse(inRange(1, 2, 0, LAST));
        assertFalse(inRange(-2, -1, 0, LAST));
    }

    @Test
    public void firstDayMatchesOnlyInsideTheTimeWindow() {
        assertTrue(inRange(0, 1, 0, LAST));
        assertFalse(inRange(0, 1, 0, now - 60));
        assertFalse(inRange(0, 1, now + 60, LAST));
    }

    @Test
    public void lastDayMatchesOnlyInsideTheTimeWindow() {
        assertTrue(inRange(-1, 0, 0, LAST));
        assertFalse(inRange(-1, 0, 0, now - 60));
        assertFalse(inRange(-1, 0, now + 60, LAST));
    }
}
