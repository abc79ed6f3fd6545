/*
 * Runs LocationService1 under Robolectric, feeding it GPS fixes through the shadow
 * LocationManager, and checks the alarm that follows. The checks cover which reminders reach
 * NoticeActivity, what it shows, the ringtone and vibration it starts, and how its buttons and
 * keys settle reminders in the database. Each fix first advances the main looper, then delivers
 * the location and runs the posted work; the next started activity is then read from the
 * application shadow. Records are made for today, and their points sit at fixed places.
 */
package com.oblanex.entity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanex.StartApp;
import com.oblanex.R;
import com.oblanex.activity.NoticeActivity;
import com.oblanex.activity1.TestActivity;
import com.oblanex.common.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The location alarm and TestActivity, with the phone's location given to the host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationService1Test {
    private static final String ALL_DAY = "0:0-23:59";
    /**
     * Both URIs are registered with the shadow player so it can be given them as sources. RING is
     * a record's own ringtone, and DEFAULT_RING is the system ringtone setting.
     */
    private static final Uri RING = Uri.parse("content://media/internal/audio/media/7");
    private static final Uri DEFAULT_RING = Uri.parse("content://media/internal/audio/media/1");
    // Places of src/test/resources/places.txt.
    private static final double[] TIANFU = {30.657420, 104.065840, 0};
    private static final double[] HOTEL = {30.656900, 104.067100, 1};
    private static final double[] CHUNXI = {30.657830, 104.080850, 2};
    private static final double[] PARK = {30.663560, 104.057890, 3};
    private static final String[] NAMES = {"天府广场", "天府广场酒店", "春熙路", "人民公园"};

    private Application app;
    /**
     * Every MediaPlayer created during a test, in creation order, filled by the listener set in
     * setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartApp.clearData(app);
        // These static fields outlive a test in this JVM, so they are reset before each test.
        GreenDaoDBManager.nowIsRemindPointDatas.clear();
        AppUtil.noticeShowing = false;
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, DEFAULT_RING.toString());
        // MediaInfo(3000, 0) describes a 3000 ms track with no preparation delay; the shadow
        // player needs such info for each source it is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RING), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, DEFAULT_RING), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void dueReminderInRangeOpensNoticeThatRingsVibratesAndIKnowSettles() throws Exception {
        // Of these records, only daily and once are due at the square. late has a window outside
        // now, off has its switch off, and far's only point is elsewhere.
        add(record("daily", 1, ALL_DAY, null), TIANFU);
        add(record("once", 0, ALL_DAY, RING.toString()), TIANFU, HOTEL);
        add(record("late", 1, outsideNow(), null), TIANFU);
        RecordNoticeData1 off = record("off", 1, ALL_DAY, null);
        off.setRemindSwitch(false);
        add(off, TIANFU);
        add(record("far", 1, ALL_DAY, null), CHUNXI);
        StartApp.launch();
        startLocationService();

        // No record has a point at the park, so a fix there must not start the alarm.
        fix(PARK);
        assertNull(shadowOf(app).getNextStartedActivity());

        NoticeActivity notice = noticeAfterFix(TIANFU);
        // The row texts flattened with '|' after each TextView, then searched for memos and place
        // lines.
        String screen = texts(notice.findViewById(R.id.id_notice_recyclerview));
        StartApp.snapshot(notice, "notice");
        assertTrue(screen, screen.contains("memo daily") && screen.contains("memo once"));
        assertFalse(screen, screen.contains("memo late") || screen.contains("memo off") || screen.contains("memo far"));
        // Distances are measured from the fix at the square: 0 m to the square itself and 133 m to
        // the hotel nearby.
        assertTrue(screen, screen.contains("天府广场|(0米)") && screen.contains("天府广场酒店|(133米)"));
        // The newest player is the alarm: it plays the once record's RING and is started. A player
        // was also created for the default ringtone.
        ShadowMediaPlayer ringing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, RING), ringing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
        assertTrue(played(DEFAULT_RING));
        assertTrue(vibrator().isVibrating());

        // The I-know button must finish the notice, stop the vibration and ringing, switch the
        // one-off record off, and pause the daily record (currentSwitch off) while leaving its
        // remindSwitch on.
        notice.findViewById(R.id.btn_stopAlarm_iknow).performClick();

        assertTrue(notice.isFinishing());
        assertFalse(vibrator().isVibrating());
        assertNotEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
        reloadFromDatabase();
        assertFalse(GreenDaoDBManager.getRecordNoticeByUUID("once").getRemindSwitch());
        RecordNoticeData1 daily = GreenDaoDBManager.getRecordNoticeByUUID("daily");
        assertTrue(daily.getRemindSwitch());
        assertFalse(daily.getCurrentSwitch());
        // Back at the square nothing starts again, because once is off and daily is paused.
        fix(TIANFU);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipAndHomeMarkDuePlacesDoneAndBackIsSwallowed() throws Exception {
        add(record("square", 1, ALL_DAY, null), TIANFU);
        add(record("park", 1, ALL_DAY, null), PARK);
        startLocationService();
        // Media volume down to nothing: Home still ends the alarm.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        NoticeActivity notice = noticeAfterFix(PARK);
        // Home ends the alarm; the park record keeps currentSwitch on while its point is marked
        // done, as checked below.
        notice.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(notice.isFinishing());
        assertFalse(vibrator().isVibrating());

        notice = noticeAfterFix(TIANFU);
        // onKeyDown returning true for Back means the key is consumed and the notice stays open.
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btn_stopAlarm_skip).performClick();
        assertTrue(notice.isFinishing());
        assertFalse(vibrator().isVibrating());

        reloadFromDatabase();
        // Skip and Home both mark the point type 0, and unlike I-know they leave the park record's
        // currentSwitch on.
        assertEquals(0, GreenDaoDBManager.findRelevantRemindData("square").get(0).getType());
        assertEquals(0, GreenDaoDBManager.findRelevantRemindData("park").get(0).getType());
        assertTrue(GreenDaoDBManager.getRecordNoticeByUUID("park").getCurrentSwitch());
        // With both points done, a fix at either place starts no alarm.
        fix(TIANFU);
        fix(PARK);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNoticeTurnedAfterWalkingAwayStopsTheOldRingAndSkipStillEndsIt() throws Exception {
        add(record("square", 1, ALL_DAY, null), TIANFU);
        startLocationService();
        fix(TIANFU);
        // Built from the started intent so the notice gets what the service sent.
        ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ShadowMediaPlayer ringing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
        // Nothing is due at the park, so no new activity starts.
        fix(PARK);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen turns: the old screen is destroyed, the new one has nothing due.
        notice.recreate();
        // Rebuilding the notice must release the old player, which then reaches END, and must stop
        // the vibration.
        assertEquals(ShadowMediaPlayer.State.END, ringing.getState());
        assertFalse(vibrator().isVibrating());
        // Skip still finishes the rebuilt notice, even though nothing is due any more.
        notice.get().findViewById(R.id.btn_stopAlarm_skip).performClick();
        assertTrue(notice.get().isFinishing());
    }

    @Test
    public void testActivityShowsDuePlacesAndVibrates() throws Exception {
        add(record("once", 0, ALL_DAY, null), TIANFU, HOTEL);
        startLocationService();
        fix(TIANFU);

        // Built after the fix, so it shows the names of both places due at the square, joined with
        // no separator.
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();

        assertEquals("天府广场天府广场酒店", ((TextView) test.findViewById(R.id.tv_info)).getText().toString());
        assertTrue(vibrator().isVibrating());
    }

    @Test
    public void destroyedServiceStopsLocating() throws Exception {
        add(record("daily", 1, ALL_DAY, null), TIANFU);
        // The service is created, started and destroyed before any fix; after destroy, a fix at a
        // due place starts nothing.
        Robolectric.buildService(LocationService1.class).create().startCommand(0, 0).destroy();
        shadowOf(app).clearNextStartedActivities();

        fix(TIANFU);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void startLocationService() {
        Robolectric.buildService(LocationService1.class).create().startCommand(0, 0);
        // Drops anything started during create and startCommand, so only what a fix starts is seen
        // afterwards.
        shadowOf(app).clearNextStartedActivities();
    }

    /** A GPS fix at the place, some seconds after the last one (past the scan span and the 10 s hold). */
    private void fix(double[] place) {
        // The looper is paused, so time has to be advanced explicitly for the service's timers to
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        // Both timestamps are set to the current clocks, as a fresh fix would carry them.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the work the delivered location posts, so whatever it starts is recorded before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NoticeActivity noticeAfterFix(double[] place) {
        fix(place);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no alarm", started);
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        // Runs the notice through its lifecycle, starting from the intent the service sent.
        return Robolectric.buildActivity(NoticeActivity.class, started).setup().get();
    }

    private boolean played(Uri uri) {
        for (ShadowMediaPlayer player : players) {
            // A player counts if it was given the URI's data source at any point, whatever its
            // state is now.
            if (DataSource.toDataSource(app, uri).equals(player.getDataSource())) {
                return true;
            }
        }
        return false;
    }

    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** The texts shown under the view, in order, joined by '|'. */
    private static String texts(View view) {
        // A TextView ends the recursion. Other groups add their children's texts depth first, and
        // any other view adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** A window of today that the present minute is not in. */
    private static String outsideNow() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Runs from the next hour to midnight, or at 23 covers the earlier part of the day; at 14,
        // for example, it gives 15:0-23:59.
        return hour == 23 ? "0:0-22:59" : (hour + 1) + ":0-23:59";
    }

    private static RecordNoticeData1 record(String uuid, int repeatType, String timeFrame, String ringUri) {
        Calendar c = Calendar.getInstance();
        String day = c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
        // Same positional layout as GreenDaoDBManagerTest's record(), with the ring URI in its own
        // slot and a memo "memo <uuid>" that the notice shows.
        return new RecordNoticeData1(null, uuid, true, true, true, 200, 0, ringUri, null, repeatType != 0,
                repeatType, 0, 0, null, day + "-" + day, timeFrame, null, "memo " + uuid, null, null, "theme " + uuid);
    }

    private static void add(RecordNoticeData1 record, double[]... places) {
        GreenDaoDBManager.AddRecordNoticeData(record);
        for (double[] place : places) {
            // place[2] indexes NAMES. The point stores longitude before latitude, type 1 and
            // distance -1, and its address is a fixed prefix plus the name.
            String name = NAMES[(int) place[2]];
            GreenDaoDBManager.AddRemindPointData(new RemindPointData1(null, record.getUuid(), 1, place[1], place[0], -1,
                    name, "成都市 " + name));
        }
        // Unlike the manager test's add(), this refreshes the lists after every record.
        GreenDaoDBManager.NotifiyDatas();
    }

    /** Drops the session's cached entities so the lists are read back from SQLite. */
    private void reloadFromDatabase() {
        GreenDaoUtils.getSingleTon(app).getmDaoSession().clear();
        GreenDaoDBManager.NotifiyDatas();
    }
}
