/*
 * Exercises Wi-Fi reminders end to end: the main screen from StartApp, WiFiSettingActivity opened
 * from the plus popup or a list row, the filled form, then what GreenDaoDBManager stores and the
 * main list shows. setUp clears stored Wi-Fi and record reminders, adds one location reminder with
 * its point, and makes the Wi-Fi manager report SSID and BSSID on a connected Wi-Fi network.
 * Screens alternate: next builds whatever the given activity last started, so main and screen are
 * reassigned as each save or click hands over. fill and turn drive the widgets as a user would, so
 * the screen's own listeners run before btn_ok.
 */
package com.oblanex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.StartApp;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;
import com.oblanex.entity.WifiData1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** Add, edit and delete a Wi-Fi reminder through the main list and WiFiSettingActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WiFiSettingActivityTest {
    private static final String SSID = "Home-5G";
    /**
     * Reported as the current connection; the SSID is expected on screen and as the stored name,
     * the BSSID as the stored mac address.
     */
    private static final String BSSID = "12:34:56:78:9a:bc";

    private Application app;
    /**
     * Set by each test before openAdd or row, both of which act on it, and reassigned whenever a
     * settings screen returns to the list.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Walks a copy so the deletions don't change the list being iterated.
        for (WifiData1 old : new ArrayList<>(GreenDaoDBManager.getmArrWifiDatas())) {
            GreenDaoDBManager.deletWifiData(old);
        }
        for (RecordNoticeData1 old : new ArrayList<>(GreenDaoDBManager.getmArrRecordNoticeDatas())) {
            GreenDaoDBManager.deletRecordNoticeData(old);
        }
        // One location reminder, which the Wi-Fi ones come before in the main list.
        GreenDaoDBManager.AddRecordNoticeData(new RecordNoticeData1(null, "r1", false, true, true, 100, 50, null, null,
                false, 0, 0, 0, null, null, "0:0-23:59", null, null, null, null, "买菜"));
        GreenDaoDBManager.AddRemindPointData(new RemindPointData1(null, "r1", 1, 104.066, 30.657, 50, "天府广场", "成都"));
        // Called after direct inserts, here and in the edit test, before any screen reads the
        // data.
        GreenDaoDBManager.NotifiyDatas();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        // The Wi-Fi manager now reports this SSID and BSSID as the current connection.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // Starts connected; the refusal test drops the network part way through.
        connectWifi(true);
    }

    @Test
    public void addedFromThePlusPopupIsStoredWithTheBssidAndListedFirst() throws Exception {
        main = StartApp.launch();
        WiFiSettingActivity screen = openAdd();
        assertEquals(SSID, text(screen, R.id.tv_wifi));
        // 8:15 to 22:00 is expected back as "8:15-22:0", minutes unpadded, with the type from
        // spinner position 0, 提示一次.
        fill(screen, "离开家", 8, 15, 22, 0, "关灯");
        StartApp.snapshot(screen, "wifi_setting");
        screen.findViewById(R.id.btn_ok).performClick();

        List<WifiData1> stored = GreenDaoDBManager.getmArrWifiDatas();
        assertEquals(1, stored.size());
        assertEquals(BSSID, stored.get(0).getMacAddress());
        assertEquals(SSID, stored.get(0).getName());
        assertEquals("8:15-22:0", stored.get(0).getTimeFrame());
        assertEquals("提示一次", stored.get(0).getType());
        assertEquals("关灯", stored.get(0).getMemo());
        // Saving starts a new main screen; the Wi-Fi reminder is row 0, ahead of the location
        // reminder from setUp.
        main = next(screen);
        assertEquals("离开家", text(row(0), R.id.reminder_title));
        assertEquals(SSID, text(row(0), R.id.tv_place_name));
        assertEquals("买菜", text(row(1), R.id.reminder_title));
    }

    @Test
    public void openedFromTheListShowsWhatWasSavedSavesChangesAndDeletes() throws Exception {
        GreenDaoDBManager.AddWifiData(new WifiData1(null, "w1", "8:15-22:0", SSID, "关灯", BSSID, true, "提示一次", "离开家"));
        GreenDaoDBManager.NotifiyDatas();
        main = StartApp.launch();

        // Clicking the stored reminder's row opens its settings with the saved values filled in.
        row(0).performClick();
        WiFiSettingActivity screen = next(main);
        assertEquals("离开家", text(screen, R.id.edit_remind_theme));
        assertEquals(SSID, text(screen, R.id.tv_wifi));
        assertEquals("关灯", text(screen, R.id.et_record_remark));
        // The four pickers read back as the saved frame when joined the way it is stored.
        assertEquals("8:15-22:0", picker(screen, R.id.id_remind_setting_hour_start).getValue() + ":"
                + picker(screen, R.id.id_remind_setting_minute_start).getValue() + "-"
                + picker(screen, R.id.id_remind_setting_hour_end).getValue() + ":"
                + picker(screen, R.id.id_remind_setting_minute_end).getValue());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.id_remind_setting_spinner_times)).getSelectedItemPosition());
        // fill always resets the spinner to 0, so position 1, expected back as 重复提示, is chosen
        // after it.
        fill(screen, "下班", 17, 30, 23, 45, "带伞");
        ((Spinner) screen.findViewById(R.id.id_remind_setting_spinner_times)).setSelection(1);
        screen.findViewById(R.id.btn_ok).performClick();
        List<WifiData1> stored = GreenDaoDBManager.getmArrWifiDatas();
        assertEquals(1, stored.size());
        assertEquals("下班", stored.get(0).getTheme());
        assertEquals("17:30-23:45", stored.get(0).getTimeFrame());
        assertEquals("带伞", stored.get(0).getMemo());
        assertEquals("重复提示", stored.get(0).getType());
        // Editing keeps the BSSID recorded when the reminder was created.
        assertEquals(BSSID, stored.get(0).getMacAddress());

        main = next(screen);
        row(0).performClick();
        screen = next(main);
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.id_remind_setting_toolbar);
        // Delete goes through the toolbar menu and a confirm dialog; after the positive button and
        // idle, nothing is stored and the screen is finishing.
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GreenDaoDBManager.getmArrWifiDatas().size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyThemeBadTimesAndNoWifiAreRefusedWithAToast() throws Exception {
        main = StartApp.launch();
        WiFiSettingActivity screen = openAdd();
        fill(screen, "", 8, 0, 9, 0, "");
        screen.findViewById(R.id.btn_ok).performClick();
        // An empty theme is refused even with a valid 8:00-9:00 frame.
        assertEquals("请添加主题", ShadowToast.getTextOfLatestToast());

        fill(screen, "离开家", 9, 0, 8, 59, "");
        screen.findViewById(R.id.btn_ok).performClick();
        // 9:00 to 8:59 ends before it starts and is refused.
        assertEquals("请设置正确的时间", ShadowToast.getTextOfLatestToast());

        // With no active network the new screen shows not_connent_wifi and saving is refused;
        // across all three refusals nothing is stored.
        connectWifi(false);
        screen = openAdd();
        assertEquals(app.getString(R.string.not_connent_wifi), text(screen, R.id.tv_wifi));
        fill(screen, "离开家", 8, 0, 9, 0, "");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("连接wifi添加名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GreenDaoDBManager.getmArrWifiDatas().size());
    }

    private void connectWifi(boolean connected) {
        // Null means no active network at all; connected gives a Wi-Fi network in the CONNECTED
        // state.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** The main menu's "+", then the popup's Wi-Fi choice. */
    private WiFiSettingActivity openAdd() {
        shadowOf(main).clickMenuItem(R.id.action_add);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_add_wifi).performClick();
        return next(main);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees a newer start;
        // if nothing was started the intent is null and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            T next = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            // A class name that can't be loaded fails the test rather than surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Types theme and remark, turns the four wheels as a finger would, picks "提示一次". */
    private static void fill(Activity screen, String theme, int startHour, int startMinute, int endHour,
                             int endMinute, String remark) {
        ((EditText) screen.findViewById(R.id.edit_remind_theme)).setText(theme);
        turn(picker(screen, R.id.id_remind_setting_hour_start), startHour);
        turn(picker(screen, R.id.id_remind_setting_minute_start), startMinute);
        turn(picker(screen, R.id.id_remind_setting_hour_end), endHour);
        turn(picker(screen, R.id.id_remind_setting_minute_end), endMinute);
        ((Spinner) screen.findViewById(R.id.id_remind_setting_spinner_times)).setSelection(0);
        ((EditText) screen.findViewById(R.id.et_record_remark)).setText(remark);
    }

    /** Drags the wheel up a pixel at a time, as the picker's touch moves do, until it shows value. */
    private static void turn(NumberPicker picker, int value) {
        // The loop ends only when scrolling changes the value, so a picker that was never laid out
        // is rejected first.
        assertTrue(picker.getHeight() > 0);
        // A value outside the picker's range never shows, and then the loop would not end.
        while (picker.getValue() != value) {
            picker.scrollBy(0, -1);
        }
    }

    private static NumberPicker picker(Activity screen, int id) {
        return (NumberPicker) screen.findViewById(id);
    }

    private View row(int position) {
        // Runs pending work first so the adapter's latest rows are laid out before a holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.id_main_recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup on a list row instead of a whole screen.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
