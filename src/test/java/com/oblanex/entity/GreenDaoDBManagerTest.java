/*
 * Exercises GreenDaoDBManager's static store against a real SQLite database under Robolectric.
 * Records, remind points and wifi entries are written, read back through NotifiyDatas after the
 * session cache is cleared, and deleted. NotifiyDatas also fills isArrRemindPointDatas with the
 * points due now, and the tests pin which repeat kinds, windows and switches count as due. A
 * "lastTime" preference set to yesterday makes the next NotifiyDatas perform its new-day reset.
 * Entities are built positionally by small helpers.
 */
package com.oblanex.entity;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoDBManagerTest {
    /**
     * A time frame written as "h:m-h:m" without zero padding, covering the whole day.
     */
    private static final String ALL_DAY = "0:0-23:59";

    private Context context;
    private Calendar now;
    private int year, month, day;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The flag is cleared before Initialization so each test starts from the uninitialised
        // state; Initialization must then return true.
        GreenDaoDBManager.m_bInitialization = false;
        assertTrue(GreenDaoDBManager.Initialization(context));
        // The one database outlives a test in this JVM: start each test with empty tables.
        DaoSession session = GreenDaoUtils.getSingleTon(context).getmDaoSession();
        session.getRecordNoticeData1Dao().deleteAll();
        session.getRemindPointData1Dao().deleteAll();
        session.getWifiData1Dao().deleteAll();
        // Rebuilds the cached lists from the now-empty tables so nothing from an earlier test
        // remains in them.
        GreenDaoDBManager.NotifiyDatas();
        now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; year, month and day feed frame() and the range
        // strings.
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        // The checks already ran today: no new-day reset unless a test moves the day on.
        setLastCheckDay(now);
    }

    @Test
    public void recordWithTwoPointsIsSavedReloadedAndDeletedWithItsPoints() {
        // Record r1 repeats (repeatType 1) daily (cycleType 0) on today only, all day long.
        RecordNoticeData1 record = record("r1", 1, 0, null, frame(month, day), ALL_DAY);
        GreenDaoDBManager.AddRecordNoticeData(record);
        GreenDaoDBManager.AddRemindPointDatas(Arrays.asList(point("r1", 1, 10, "a"), point("r1", 1, 20, "b")));
        GreenDaoDBManager.AddRecordNoticeData(record("r2", 1, 0, null, frame(month, day), ALL_DAY));
        GreenDaoDBManager.AddRemindPointData(point("r2", 1, 30, "c"));
        GreenDaoDBManager.AddWifiData(new WifiData1(null, "w1", "8:0-9:30", "office", "memo", "aa:bb", true, "提示一次", "leave"));
        // Clearing the session makes the reads below come from SQLite, so they check what was
        // persisted rather than the objects just written.
        reloadFromDatabase();

        RecordNoticeData1 stored = GreenDaoDBManager.getRecordNoticeByUUID("r1");
        // A different instance shows the value was read back, not handed over from the cache.
        assertNotSame(record, stored);
        assertEquals("theme r1", stored.getTheme());
        assertEquals(ALL_DAY, stored.getTimeFrame());
        assertTrue(stored.getRemindSwitch());
        List<RemindPointData1> points = GreenDaoDBManager.findRelevantRemindData("r1");
        assertEquals(Arrays.asList("a", "b"), names(points));
        // point() passes 116.4 before 39.9, and reading 39.9 back as the latitude pins that the
        // constructor takes longitude first.
        assertEquals(39.9, points.get(1).getLatitude(), 0);
        WifiData1 wifi = GreenDaoDBManager.getmArrWifiDatas().get(0);
        assertEquals("aa:bb", wifi.getMacAddress());
        assertEquals("8:0-9:30", wifi.getTimeFrame());
        assertEquals("提示一次", wifi.getType());

        wifi.setRemindSwitch(false);
        GreenDaoDBManager.updataWifiData(wifi);
        // Deleting a record must take its points with it: after the reload, only r2 and its point
        // c remain.
        GreenDaoDBManager.deletRecordNoticeData(stored);
        reloadFromDatabase();

        assertEquals(Collections.singletonList("r2"), uuids(GreenDaoDBManager.getmArrRecordNoticeDatas()));
        assertEquals(Collections.singletonList("c"), names(GreenDaoDBManager.getmArrRemindPointDatas()));
        // The switch change saved through updataWifiData survived the reload.
        assertFalse(GreenDaoDBManager.getmArrWifiDatas().get(0).getRemindSwitch());

        GreenDaoDBManager.deletWifiData(GreenDaoDBManager.getmArrWifiDatas().get(0));
        reloadFromDatabase();
        assertTrue(GreenDaoDBManager.getmArrWifiDatas().isEmpty());
    }

    @Test
    public void dueRecordsGiveTheirLivePointsForEachRepeatKind() {
        // A window covering the whole of the next hour, so this record is not due at the present
        // minute.
        String otherHour = (now.get(Calendar.HOUR_OF_DAY) + 1) + ":0-" + (now.get(Calendar.HOUR_OF_DAY) + 1) + ":59";
        // Calendar numbers Sunday as 1. (d + 5) % 7 + 1 maps Monday to 1 through Sunday to 7:
        // Monday (2) gives 7 % 7 + 1 = 1, and Sunday (1) gives 6 + 1 = 7.
        String weekday = String.valueOf((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        // The other six weekday digits, so this weekly record never includes today.
        String otherWeekdays = "1234567".replace(weekday, "");

        // Records come in pairs of due and not due. A one-off today is paired with one next month.
        // Daily and weekly records use a date frame that leaves out today yet are due, so those
        // kinds ignore the frame; they are paired with a window an hour away and with the other
        // weekdays. Monthly matches only today's day number, and yearly matches today's month and
        // day.
        add(record("once", 0, 0, null, frame(month, day), ALL_DAY), "once");
        add(record("onceNextMonth", 0, 0, null, frame(month + 1, day), ALL_DAY), "onceNextMonth");
        add(record("daily", 1, 0, null, frame(month + 1, day + 1), ALL_DAY), "daily");
        add(record("dailyOtherHour", 1, 0, null, frame(month, day), otherHour), "dailyOtherHour");
        add(record("weekly", 1, 1, weekday, frame(month + 1, day + 1), ALL_DAY), "weekly");
        add(record("weeklyOtherDays", 1, 1, otherWeekdays, frame(month, day), ALL_DAY), "weeklyOtherDays");
        add(record("monthly", 1, 2, null, frame(month + 1, day), ALL_DAY), "monthly");
        add(record("monthlyOtherDay", 1, 2, null, frame(month, day + 1), ALL_DAY), "monthlyOtherDay");
        add(record("yearly", 1, 3, null, frame(month, day), ALL_DAY), "yearly");
        add(record("yearlyOtherMonth", 1, 3, null, frame(month + 1, day), ALL_DAY), "yearlyOtherMonth");
        // A record with remindSwitch off, one with currentSwitch off, and one whose only point has
        // type 0 must all stay out of the due list.
        RecordNoticeData1 off = record("off", 1, 0, null, frame(month, day), ALL_DAY);
        off.setRemindSwitch(false);
        add(off, "off");
        RecordNoticeData1 paused = record("paused", 1, 0, null, frame(month, day), ALL_DAY);
        paused.setCurrentSwitch(false);
        add(paused, "paused");
        add(record("done", 1, 0, null, frame(month, day), ALL_DAY), null);
        GreenDaoDBManager.AddRemindPointData(point("done", 0, 5, "done"));
        // add() here does not refresh, so the due list is built once, after every insert.
        GreenDaoDBManager.NotifiyDatas();

        // The names are sorted so the assertion does not depend on the order in which the store
        // returns points.
        assertEquals(Arrays.asList("daily", "monthly", "once", "weekly", "yearly"),
                sortedNames(GreenDaoDBManager.isArrRemindPointDatas));
    }

    @Test
    public void newDayReArmsDonePointsAndPausedRecords() {
        // A paused record whose only point is done (type 0). With yesterday as the last check day,
        // NotifiyDatas must turn currentSwitch back on and set the point's type to 1, which makes
        // it due at once.
        RecordNoticeData1 paused = record("paused", 1, 0, null, frame(month, day), ALL_DAY);
        paused.setCurrentSwitch(false);
        GreenDaoDBManager.AddRecordNoticeData(paused);
        GreenDaoDBManager.AddRemindPointData(point("paused", 0, 10, "p"));
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        setLastCheckDay(yesterday);
        GreenDaoDBManager.NotifiyDatas();

        assertEquals(Collections.singletonList("p"), names(GreenDaoDBManager.isArrRemindPointDatas));
        // The reset reached the database, not only the cached list.
        reloadFromDatabase();
        assertTrue(GreenDaoDBManager.getRecordNoticeByUUID("paused").getCurrentSwitch());
        assertEquals(1, GreenDaoDBManager.findRelevantRemindData("paused").get(0).getType());

        // Next day: the place was skipped (done) and a second reminder is live.
        RemindPointData1 skipped = GreenDaoDBManager.findRelevantRemindData("paused").get(0);
        skipped.setType(0);
        GreenDaoDBManager.updataRemindPointData(skipped);
        add(record("live", 1, 0, null, frame(month, day), ALL_DAY), "l");
        // Rewinding the check day again makes this NotifiyDatas a new day as well, so the skipped
        // point is re-armed and becomes due next to the live one.
        setLastCheckDay(yesterday);
        GreenDaoDBManager.NotifiyDatas();

        assertEquals(Arrays.asList("l", "p"), sortedNames(GreenDaoDBManager.isArrRemindPointDatas));
    }

    @Test
    public void dateRangeAcrossMonthsIsDueOnItsDays() {
        // From the 28th of last month to today; in January from today to the 1st of February.
        String range = month > 1 ? year + "." + (month - 1) + ".28-" + year + "." + month + "." + day
                : year + ".1." + day + "-" + year + ".2.1";
        // Months are 1-based, so in March the range reads "<year>.2.28-<year>.3.<today>", crossing
        // the month boundary.
        add(record("once", 0, 0, null, range, ALL_DAY), "once");
        // The yearly kind must treat the same cross-month range as due, just like the one-off.
        add(record("yearly", 1, 3, null, range, ALL_DAY), "yearly");
        GreenDaoDBManager.NotifiyDatas();

        assertEquals(Arrays.asList("once", "yearly"), sortedNames(GreenDaoDBManager.isArrRemindPointDatas));
    }

    @Test
    public void recordShowsItsNearestLivePoint() {
        // A record left with no points is passed over.
        add(record("none", 1, 0, null, frame(month, day), ALL_DAY), null);
        add(record("r", 1, 0, null, frame(month, day), ALL_DAY), null);
        // Among live points (type 1) the smallest distance wins, so 120 beats 900. doneNear, at
        // 50, is ignored because its type is 0.
        GreenDaoDBManager.AddRemindPointDatas(Arrays.asList(
                point("r", 1, 900, "far"), point("r", 0, 50, "doneNear"), point("r", 1, 120, "mid")));
        GreenDaoDBManager.NotifiyDatas();

        // Copies the chosen point's place name, address and distance onto its record. The
        // pointless record "none" must not stop this.
        GreenDaoDBManager.minRemindToRecord();

        RecordNoticeData1 record = GreenDaoDBManager.getRecordNoticeByUUID("r");
        assertEquals("mid", record.getPlaceName());
        assertEquals("mid address", record.getPlaceAddress());
        assertEquals(120, record.getNearDistance());
    }

    @Test
    public void windowsIncludeTheirEdgesOnly() {
        waitOutMinuteEnd();
        Calendar c = Calendar.getInstance();
        // Hour and minute are written unpadded, for example 9:5, which is the same format as
        // ALL_DAY.
        String thisMinute = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
        assertTrue(GreenDaoDBManager.inPeriodOfTime(thisMinute + "-" + thisMinute));
        assertTrue(GreenDaoDBManager.inPeriodOfTime(thisMinute + "-23:59"));
        assertTrue(GreenDaoDBManager.inPeriodOfTime("0:0-" + thisMinute));
        // One-minute windows just after and just before now must fail, so the check works to the
        // exact minute.
        assertFalse(GreenDaoDBManager.inPeriodOfTime(minuteFrom(c, 1) + "-" + minuteFrom(c, 1)));
        assertFalse(GreenDaoDBManager.inPeriodOfTime(minuteFrom(c, -1) + "-" + minuteFrom(c, -1)));

        // The month window reads only the days, the year window the months and days.
        assertTrue(GreenDaoDBManager.inPeriondOfMonth(frame(1, day)));
        assertFalse(GreenDaoDBManager.inPeriondOfMonth(frame(month, day + 1)));
        assertFalse(GreenDaoDBManager.inPeriondOfMonth(frame(month, day - 1)));

        // Next month or last month with today's day number fails, so the month counts here.
        assertTrue(GreenDaoDBManager.inPeriondOfYear(frame(month, day)));
        assertFalse(GreenDaoDBManager.inPeriondOfYear(frame(month + 1, day)));
        assertFalse(GreenDaoDBManager.inPeriondOfYear(frame(month - 1, day)));
    }

    /** "y.m.d-y.m.d" of a single day, as RemindSettingActivity writes the date frame. */
    private String frame(int m, int d) {
        return year + "." + m + "." + d + "-" + year + "." + m + "." + d;
    }

    private static String minuteFrom(Calendar c, int minutes) {
        // The calendar is cloned so the caller's copy stays unchanged. Calendar.add carries over
        // into the hour and day, so 10:59 plus one minute gives 11:0.
        Calendar other = (Calendar) c.clone();
        other.add(Calendar.MINUTE, minutes);
        return other.get(Calendar.HOUR_OF_DAY) + ":" + other.get(Calendar.MINUTE);
    }

    /** Keeps a minute-exact check from running across a minute change. */
    private static void waitOutMinuteEnd() {
        // Seconds 58 and 59 leave too little margin; it polls every half second until the next
        // minute begins.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private void setLastCheckDay(Calendar c) {
        // Written as year-month-day with a 1-based month and no padding, the value NotifiyDatas
        // compares with today. commit() writes synchronously, so the next NotifiyDatas already
        // sees it.
        context.getSharedPreferences("lastTime", Context.MODE_PRIVATE).edit().putString("lastTime",
                c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)).commit();
    }

    /** Drops the session's cached entities so the lists are read back from SQLite. */
    private void reloadFromDatabase() {
        GreenDaoUtils.getSingleTon(context).getmDaoSession().clear();
        GreenDaoDBManager.NotifiyDatas();
    }

    private static void add(RecordNoticeData1 record, String pointName) {
        GreenDaoDBManager.AddRecordNoticeData(record);
        if (pointName != null) {
            // Every point added here is live (type 1) and sits at distance 10.
            GreenDaoDBManager.AddRemindPointData(point(record.getUuid(), 1, 10, pointName));
        }
    }

    private static RecordNoticeData1 record(String uuid, int repeatType, int cycleType, String repeatParam,
                                            String dataFrame, String timeFrame) {
        // Arguments by position: a null id, the uuid, three switches on, then repeatType,
        // cycleType and repeatParam, the date and time frames, and the theme. The repeat flag is
        // true exactly when repeatType is not 0.
        return new RecordNoticeData1(null, uuid, true, true, true, 100, 0, null, null, repeatType != 0,
                repeatType, cycleType, 0, repeatParam, dataFrame, timeFrame, null, null, null, null, "theme " + uuid);
    }

    private static RemindPointData1 point(String uuid, int type, int distance, String name) {
        // Every point has longitude 116.4 and latitude 39.9, and its address is the name followed
        // by " address".
        return new RemindPointData1(null, uuid, type, 116.4, 39.9, distance, name, name + " address");
    }

    private static List<String> names(List<RemindPointData1> points) {
        List<String> names = new ArrayList<String>();
        for (RemindPointData1 point : points) {
            names.add(point.getPlaceName());
        }
        return names;
    }

    /**
     * Sorting removes any dependence on the order the store returns points in.
     */
    private static List<String> sortedNames(List<RemindPointData1> points) {
        List<String> names = names(points);
        Collections.sort(names);
        return names;
    }

    private static List<String> uuids(List<RecordNoticeData1> records) {
        List<String> uuids = new ArrayList<String>();
        for (RecordNoticeData1 record : records) {
            uuids.add(record.getUuid());
        }
        return uuids;
    }
}
