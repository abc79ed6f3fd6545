/*
 * Drives the reminder settings screen end to end under Robolectric and checks what
 * GreenDaoDBManager stores and what the main list then shows. The path runs from the main list
 * through the map screen and the ring screen. setUp registers a fake media store, a default
 * notification sound and playable media for rings 1 and 2, then empties the reminder tables, so
 * every test starts with no stored reminders. openNew and openStored bring the screen up as a new
 * or an edited reminder, and start follows each started intent to the next activity. idle must run
 * after clicks whose effects are posted to the main looper; toasts, dialogs and popups are read
 * through the Robolectric shadows.
 */
package com.oblanex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblanex.R;
import com.oblanex.StartApp;
import com.oblanex.data.CycleType;
import com.oblanex.entity.DaoSession;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.GreenDaoUtils;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Add, edit and delete a location reminder; its ring and vibration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindSettingActivityTest {
    /**
     * The test application, set in setUp and used for shadows, the package manager and media
     * player registration.
     */
    private Application app;
    /**
     * The main list screen launched by openNew or openStored; start reads from it the intent it
     * sent next.
     */
    private Activity main;

    /** The device's media store: twenty ringtones in the internal volume. */
    public static class Ringtones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds the rows from the caller's own projection, so each row's four values fill the
         * columns in order, and a projection of another width makes addRow throw. Any URI but the
         * internal audio one gets an empty cursor with those columns. Ids 1 and 2 are 晨曦 and 钟声,
         * which ring(1) and ring(2) point to; ids 3 to 20 give the ring list more rows.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[] {1, "晨曦", "晨曦", "a"});
                cursor.addRow(new Object[] {2, "钟声", "钟声", "b"});
                for (int i = 3; i <= 20; i++) {
                    cursor.addRow(new Object[] {i, "铃声" + i, "铃声" + i, "c"});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same audio type; insert, delete and update below change
            // nothing and return null or 0.
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds the content URI of the media row with the given id under the internal audio volume;
     * for example, ring(2) ends in /2 and names 钟声 in the fake store.
     */
    private static Uri ring(int id) {
        return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + id);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Spinners tell their listener after the next layout, with the row shown, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Registers the fake provider under the authority media, so MediaStore and RingtoneManager
        // queries land on it.
        Robolectric.buildContentProvider(Ringtones.class).create("media");
        // Ring 1 is the default notification sound, which a new reminder shows as 跟随系统 and saves
        // with ring(1)'s URI.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, ring(1));
        // Only rings 1 and 2 get media info, a 1000 ms duration and no preparation delay, so the
        // shadow player can open and start them.
        for (int i = 1; i <= 2; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring(i)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Empties the three tables, so a reminder stored by an earlier test never shows in the
        // lists.
        DaoSession session = GreenDaoUtils.getSingleTon(app).getmDaoSession();
        session.getRecordNoticeData1Dao().deleteAll();
        session.getRemindPointData1Dao().deleteAll();
        session.getWifiData1Dao().deleteAll();
        // The start loads the lists and the ringtones again.
        GreenDaoDBManager.m_bInitialization = false;
    }

    @After
    public void tearDown() {
        // Clears the spinner property so it does not stay set for other test classes running in
        // the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void addsAReminderWithAPlaceFromTheMapAndListsIt() throws Exception {
        ActivityController<RemindSettingActivity> setting = openNew();
        RemindSettingActivity screen = setting.get();
        StartApp.snapshot(screen, "remind_setting_new");

        text(screen, R.id.edit_remind_theme).setText("取快递");
        addPlaceOnMap(setting);
        // Adding the one place makes the point count read 1.
        assertEquals("1", text(screen, R.id.tv_times).getText().toString());
        screen.findViewById(R.id.relative_dis).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.remind_view_range)).setProgress(60);
        ShadowDialog.getLatestDialog().dismiss();
        repeat(screen, CycleType.WEEKLY);
        View popup = openTimePopup(screen);
        // Every day is set explicitly, checked only for Monday and Wednesday, so the result
        // doesn't depend on which days the popup starts with.
        for (int day : new int[] {R.id.tog_btn_monday, R.id.tog_btn_tuesday, R.id.tog_btn_wednesday, R.id.tog_btn_thursday,
                R.id.tog_btn_friday, R.id.tog_btn_saturday, R.id.tog_btn_sunday}) {
            ((ToggleButton) popup.findViewById(day)).setChecked(day == R.id.tog_btn_monday || day == R.id.tog_btn_wednesday);
        }
        setPickers(popup, R.id.id_remind_setting_hour_start, 8, R.id.id_remind_setting_minute_start, 30,
                R.id.id_remind_setting_hour_end, 18, R.id.id_remind_setting_minute_end, 0);
        popup.findViewById(R.id.btn_ok).performClick();
        // The screen shows the choice with zero-padded times, 08:30-18:00, while the stored time
        // frame checked below is 8:30-18:0, without padding.
        assertEquals("每周: 周一 周三", text(screen, R.id.id_main_item_time1).getText().toString());
        assertEquals("08:30-18:00", text(screen, R.id.id_main_item_time2).getText().toString());
        text(screen, R.id.et_record_remark).setText("带上身份证");
        StartApp.snapshot(screen, "remind_setting_filled");
        // Saving starts the main list, which start opens further down.
        screen.findViewById(R.id.id_remind_setting_ok).performClick();

        assertEquals(1, GreenDaoDBManager.getmArrRecordNoticeDatas().size());
        RecordNoticeData1 saved = GreenDaoDBManager.getmArrRecordNoticeDatas().get(0);
        // One list compares ten saved fields at once; Monday and Wednesday are kept as 13, the
        // repeat type as 1, and the default ring keeps its name 跟随系统 with ring(1)'s URI.
        assertEquals(Arrays.asList("取快递", 300, "跟随系统", ring(1).toString(), true, 1, CycleType.WEEKLY, "13", "8:30-18:0", "带上身份证"),
                Arrays.asList(saved.getTheme(), saved.getNoticeRange(), saved.getRingName(), saved.getRingUri(), saved.getShake(),
                        saved.getRepeatType(), saved.getCycleType(), saved.getRepeatParam(), saved.getTimeFrame(), saved.getMemo()));
        // The place is kept as a separate point row, tied to the reminder by its uuid.
        List<RemindPointData1> points = GreenDaoDBManager.findRelevantRemindData(saved.getUuid());
        assertEquals(1, points.size());
        assertEquals("天府广场", points.get(0).getPlaceName());
        // Opens the main list the save started and reads its first row.
        View row = listRow(start(screen, MainActivity.class).get());
        assertEquals(Arrays.asList("取快递", "天府广场", "0米"), texts(row, R.id.reminder_title, R.id.tv_place_name, R.id.tv_range));
    }

    @Test
    public void editsAStoredReminderFromTheList() throws Exception {
        // openStored(false) stores reminder u1 with one point and opens it from the main list.
        RemindSettingActivity screen = openStored(false).get();
        StartApp.snapshot(screen, "remind_setting_edit");
        // The stored values come back on screen: the time frame 7:0-9:30 as 07:00-09:30, and days
        // 5 to 20 of the current month as 每月:5日-20日.
        assertEquals(Arrays.asList("交水费", "1", "300m", "钟声", "每月:5日-20日", "07:00-09:30", "带银行卡"),
                texts(screen.getWindow().getDecorView(), R.id.edit_remind_theme, R.id.tv_times, R.id.id_remind_setting_spinner_distance,
                        R.id.id_remind_setting_ringname, R.id.id_main_item_time1, R.id.id_main_item_time2, R.id.et_record_remark));
        // The stored point's name appears in the place list on the screen.
        assertEquals("春熙路", text(((RecyclerView) screen.findViewById(R.id.recycle_view)).getChildAt(0), R.id.tv_title).getText().toString());

        text(screen, R.id.edit_remind_theme).setText("交水费和电费");
        View popup = openTimePopup(screen);
        // Only the end time changes, to 10:00; the start 7:00 stays as stored, so the saved frame
        // becomes 7:0-10:0.
        setPickers(popup, R.id.id_remind_setting_hour_end, 10, R.id.id_remind_setting_minute_end, 0);
        popup.findViewById(R.id.btn_ok).performClick();
        screen.findViewById(R.id.id_remind_setting_ok).performClick();

        // There is still one record, kept under uuid u1, so the save updated it rather than adding
        // a second one.
        assertEquals(1, GreenDaoDBManager.getmArrRecordNoticeDatas().size());
        RecordNoticeData1 saved = GreenDaoDBManager.getmArrRecordNoticeDatas().get(0);
        assertEquals(Arrays.asList("u1", "交水费和电费", "7:0-10:0", CycleType.MONTHLY, "钟声", ring(2).toString(), false),
                Arrays.asList(saved.getUuid(), saved.getTheme(), saved.getTimeFrame(), saved.getCycleType(), saved.getRingName(),
                        saved.getRingUri(), saved.getShake()));
        // The point count for u1 stays 1, so editing doesn't duplicate the place.
        assertEquals(1, GreenDaoDBManager.findRelevantRemindData("u1").size());
        View row = listRow(start(screen, MainActivity.class).get());
        assertEquals(Arrays.asList("交水费和电费", "春熙路"), texts(row, R.id.reminder_title, R.id.tv_place_name));
    }

    @Test
    public void deletesAStoredReminderFromTheMenuAfterTheConfirm() throws Exception {
        RemindSettingActivity screen = openStored(false).get();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps both the record and the open screen.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, GreenDaoDBManager.getmArrRecordNoticeDatas().size());
        assertFalse(screen.isFinishing());

        // A second delete, confirmed with the positive button, removes the reminder and its point
        // and finishes the screen.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(GreenDaoDBManager.getmArrRecordNoticeDatas().isEmpty());
        assertTrue(GreenDaoDBManager.getmArrRemindPointDatas().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choosesARingAndVibrationOnTheRingScreen() throws Exception {
        // The reminder is stored with shake true, so the switch click below turns vibration off
        // and the save stores false.
        RemindSettingActivity screen = openStored(true).get();
        screen.findViewById(R.id.id_remind_setting_ring_layout).performClick();
        // The intent is kept so the ring screen's result can be handed back against this request
        // below.
        Intent toRings = shadowOf(screen).peekNextStartedActivityForResult().intent;
        RingSettingActivity rings = start(screen, RingSettingActivity.class).get();
        RecyclerView list = (RecyclerView) rings.findViewById(R.id.id_remind_setting_ring_recyclerview_systemring);
        // Rows come from the fake media store in id order.
        assertEquals(Arrays.asList("晨曦", "钟声"), Arrays.asList(text(list.getChildAt(0), R.id.id_item_remind_setting_ring_select_tv).getText().toString(),
                text(list.getChildAt(1), R.id.id_item_remind_setting_ring_select_tv).getText().toString()));
        StartApp.snapshot(rings, "ring_setting");

        // Tapping a row starts a preview of its URI and shows its name at the top.
        list.getChildAt(0).performClick();
        ShadowMediaPlayer player = shadowOf(rings.previewPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(ring(1), player.getSourceUri());
        assertEquals("晨曦", text(rings, R.id.id_remind_setting_ring_name).getText().toString());
        // scrolled down and back, only the tapped ring is marked
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        // Drawables loaded from one resource share a constant state, so comparing it with == tells
        // whether a row's background is the green circle after the rows were rebound.
        Drawable.ConstantState green = ContextCompat.getDrawable(rings, R.drawable.circle_green).getConstantState();
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0, list.getChildAt(i).findViewById(R.id.id_item_remind_setting_ring_select_img).getBackground().getConstantState() == green);
        }
        rings.findViewById(R.id.id_remind_setting_ring_switchButton).performClick();
        // Back finishes the ring screen with its result, which receiveResult delivers to the
        // settings screen as if the activity had returned.
        rings.onBackPressed();
        shadowOf(screen).receiveResult(toRings, shadowOf(rings).getResultCode(), shadowOf(rings).getResultIntent());
        assertEquals("晨曦", text(screen, R.id.id_remind_setting_ringname).getText().toString());
        screen.findViewById(R.id.id_remind_setting_ok).performClick();

        RecordNoticeData1 saved = GreenDaoDBManager.getmArrRecordNoticeDatas().get(0);
        assertEquals(Arrays.asList("晨曦", ring(1).toString(), false), Arrays.asList(saved.getRingName(), saved.getRingUri(), saved.getShake()));
    }

    @Test
    public void aRingThatCannotBeOpenedIsChosenWithoutAPreview() throws Exception {
        // Ring 1's data source now throws IOException when the shadow player opens it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, ring(1)), new IOException("deleted"));
        RemindSettingActivity screen = openStored(true).get();
        screen.findViewById(R.id.id_remind_setting_ring_layout).performClick();
        RingSettingActivity rings = start(screen, RingSettingActivity.class).get();
        ((RecyclerView) rings.findViewById(R.id.id_remind_setting_ring_recyclerview_systemring)).getChildAt(0).performClick();
        // Failing to open leaves no preview player, yet the ring is still chosen and its name
        // shown.
        assertNull(rings.previewPlayer);
        assertEquals("晨曦", text(rings, R.id.id_remind_setting_ring_name).getText().toString());
    }

    @Test
    public void refusesAnIncompleteOrBackwardReminderWithAToast() throws Exception {
        ActivityController<RemindSettingActivity> setting = openNew();
        RemindSettingActivity screen = setting.get();
        View save = screen.findViewById(R.id.id_remind_setting_ok);
        // Checks run in order: theme, then a place, then the time, then the dates, and each toast
        // names the first thing missing or wrong.
        save.performClick();
        assertEquals("请添加主题", ShadowToast.getTextOfLatestToast());
        text(screen, R.id.edit_remind_theme).setText("取快递");
        save.performClick();
        assertEquals("请添加提醒点", ShadowToast.getTextOfLatestToast());
        addPlaceOnMap(setting);

        repeat(screen, CycleType.DAILY);
        View popup = openTimePopup(screen);
        // Start hour 20 after end hour 8 is refused as a time.
        setPickers(popup, R.id.id_remind_setting_hour_start, 20, R.id.id_remind_setting_hour_end, 8);
        popup.findViewById(R.id.btn_ok).performClick();
        save.performClick();
        assertEquals("请设置正确的时间", ShadowToast.getTextOfLatestToast());

        repeat(screen, CycleType.MONTHLY);
        popup = openTimePopup(screen);
        // Times are valid now, so only day 20 before day 5 is refused.
        setPickers(popup, R.id.id_remind_setting_hour_start, 8, R.id.id_remind_setting_hour_end, 20,
                R.id.id_remind_setting_day_start, 20, R.id.id_remind_setting_day_end, 5);
        popup.findViewById(R.id.btn_ok).performClick();
        save.performClick();
        assertEquals("请设置正确的日期", ShadowToast.getTextOfLatestToast());

        repeat(screen, CycleType.YEARLY);
        popup = openTimePopup(screen);
        // June 15 to June 10 runs backward within one month.
        setPickers(popup, R.id.id_remind_setting_month_start, 6, R.id.id_remind_setting_day_start, 15,
                R.id.id_remind_setting_month_end, 6, R.id.id_remind_setting_day_end, 10);
        popup.findViewById(R.id.btn_ok).performClick();
        // The monthly step showed the same text, so without this reset the assertion would pass
        // even if this save raised no toast.
        ShadowToast.reset();
        save.performClick();
        assertEquals("请设置正确的日期", ShadowToast.getTextOfLatestToast());
        assertTrue(GreenDaoDBManager.getmArrRecordNoticeDatas().isEmpty());
        // No activity was started, so nothing was saved and the screen stayed open.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aWeeklyReminderWithNoWeekdayGivesAToastAndIsNotSaved() throws Exception {
        ActivityController<RemindSettingActivity> setting = openNew();
        RemindSettingActivity screen = setting.get();
        text(screen, R.id.edit_remind_theme).setText("取快递");
        addPlaceOnMap(setting);
        repeat(screen, CycleType.WEEKLY);
        View popup = openTimePopup(screen);
        for (int day : new int[] {R.id.tog_btn_monday, R.id.tog_btn_tuesday, R.id.tog_btn_wednesday, R.id.tog_btn_thursday,
                R.id.tog_btn_friday, R.id.tog_btn_saturday, R.id.tog_btn_sunday}) {
            ((ToggleButton) popup.findViewById(day)).setChecked(false);
        }
        // OK with no day checked is refused at once with a toast, and the screen stays open.
        popup.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择有效的日期！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Reset so the next assertion sees the toast raised by the save itself.
        ShadowToast.reset();
        screen.findViewById(R.id.id_remind_setting_ok).performClick();
        assertEquals("请选择有效的日期！", ShadowToast.getTextOfLatestToast());
        assertTrue(GreenDaoDBManager.getmArrRecordNoticeDatas().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void opensWhenTheDeviceHasNoDefaultNotificationSound() throws Exception {
        // With no default sound set, a new reminder still shows the 跟随系统 label.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, null);
        RemindSettingActivity screen = openNew().get();
        assertEquals("跟随系统", text(screen, R.id.id_remind_setting_ringname).getText().toString());
    }

    /** Main list, menu "+", popup "location". */
    private ActivityController<RemindSettingActivity> openNew() throws Exception {
        // StartApp.launch supplies the main screen; the menu's add item opens a popup whose
        // location entry starts the settings screen.
        main = StartApp.launch();
        shadowOf(main).clickMenuItem(R.id.action_add);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_add_location).performClick();
        return start(main, RemindSettingActivity.class);
    }

    /** A monthly reminder at 春熙路 with the ring 钟声, stored, then opened from the main list. */
    private ActivityController<RemindSettingActivity> openStored(boolean shake) throws Exception {
        // The day range is built in the current year and month, days 5 to 20, so the monthly
        // reminder shows as 每月:5日-20日.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar months count from 0, so one is added.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        RecordNoticeData1 record = new RecordNoticeData1();
        record.setUuid("u1");
        record.setTheme("交水费");
        record.setNoticeRange(300);
        record.setRingName("钟声");
        record.setRingUri(ring(2).toString());
        record.setShake(shake);
        record.setRepeatType(1);
        record.setCycleType(CycleType.MONTHLY);
        record.setDataFrame(year + "." + month + ".5-" + year + "." + month + ".20");
        record.setTimeFrame("7:0-9:30");
        record.setMemo("带银行卡");
        record.setRemindSwitch(true);
        record.setCurrentSwitch(true);
        // The manager is initialized so the record and its point can be written directly; the flag
        // is then reset so the launched main screen loads them again.
        GreenDaoDBManager.Initialization(app);
        GreenDaoDBManager.AddRecordNoticeData(record);
        // The point is tied to u1 by uuid and named 春熙路.
        GreenDaoDBManager.AddRemindPointData(new RemindPointData1(null, "u1", 1, 104.08085, 30.65783, 1400, "春熙路", "成都市锦江区春熙路"));
        GreenDaoDBManager.m_bInitialization = false;
        main = StartApp.launch();
        // Tapping the first row opens the stored reminder in the settings screen.
        listRow(main).performClick();
        return start(main, RemindSettingActivity.class);
    }

    /** Builds the activity that was started, checking its class, from its intent. */
    private <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so each started activity is followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, then idle runs what those
        // steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /**
     * On the map screen the settings screen opened: a fix near 天府广场, its centre reverse-geocoded,
     * add, OK. RemindSettingActivity is singleTask, so OK brings the settings screen back.
     */
    private void addPlaceOnMap(ActivityController<RemindSettingActivity> setting) throws Exception {
        setting.get().findViewById(R.id.linear_add_location).performClick();
        // The settings screen is paused and stopped, as it would be when the map screen covers it.
        setting.pause().stop();
        ActivityController<com.oblanex.activity1.RemindActivity> map = start(setting.get(), com.oblanex.activity1.RemindActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6574);
        fix.setLongitude(104.0658);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the location listeners, and idle runs what it posts on the map
        // screen.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        map.get().findViewById(R.id.id_remind_add).performClick();
        map.get().findViewById(R.id.id_remind_btn_ok).performClick();
        Intent back = shadowOf(map.get()).getNextStartedActivity();
        assertEquals(RemindSettingActivity.class.getName(), back.getComponent().getClassName());
        // The launch mode is checked so that restarting the old controller with newIntent, instead
        // of building a new activity, matches what a device would do.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        map.pause().stop().destroy();
        // The same instance restarts and receives the map's intent through onNewIntent, then
        // resumes.
        setting.restart().newIntent(back).resume();
        idle();
    }

    private View openTimePopup(RemindSettingActivity screen) {
        // Asserting the popup is showing makes a lookup in a closed popup fail here rather than
        // later.
        screen.findViewById(R.id.linear_show_time).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Repeat: "重复提示" and the given kind. */
    private static void repeat(RemindSettingActivity screen, int cycleType) {
        ((Spinner) screen.findViewById(R.id.id_remind_setting_spinner_times)).setSelection(1);
        // With the real-selection property set, spinners report a selection only after layout, so
        // idle runs the first listener before the second spinner is set. The cycle type value
        // doubles as the position in the second spinner.
        idle();
        ((Spinner) screen.findViewById(R.id.id_remind_setting_spinner_start_time)).setSelection(cycleType);
        idle();
    }

    /** Pairs of picker id and value. */
    private static void setPickers(View popup, int... idsAndValues) {
        // Even slots hold picker ids and odd slots hold values, e.g. (hour_start, 20, hour_end, 8)
        // sets two pickers; an odd count throws out of bounds on the last id.
        for (int i = 0; i < idsAndValues.length; i += 2) {
            ((NumberPicker) popup.findViewById(idsAndValues[i])).setValue(idsAndValues[i + 1]);
        }
    }

    private static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.id_main_recyclerview);
    }

    private static View listRow(Activity main) {
        // Adapter position 0 has a holder only after the list is laid out; before that this throws
        // NullPointerException.
        return list(main).findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Collects the shown text of each id in the given order, so one list assertion covers several
     * views.
     */
    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(view, id).getText().toString());
        }
        return texts;
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    private static void idle() {
        // Runs every task now due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
