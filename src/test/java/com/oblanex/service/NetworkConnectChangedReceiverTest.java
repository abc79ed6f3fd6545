package com.oblanex.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.oblanex.StartApp;
import com.oblanex.R;
import com.oblanex.activity.WifiNoticeActivity;
import com.oblanex.common.AppUtil;
import com.oblanex.entity.DaoSession;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.GreenDaoUtils;
import com.oblanex.entity.WifiData1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Leaving a stored Wi-Fi inside its window opens WifiNoticeActivity, which rings. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {
    /**
     * Office and gym are stored as reminders; the cafe never is.
     */
    private static final String OFFICE = "20:4e:7f:00:00:01";
    private static final String GYM = "20:4e:7f:00:00:02";
    private static final String CAFE = "20:4e:7f:00:00:03";
    /**
     * Set as the notification sound in setUp and registered with ShadowMediaPlayer so a player can
     * use it.
     */
    private static final Uri SOUND = Uri.parse("content://media/internal/audio/media/3");

    private Application app;
    /**
     * Shadows of every MediaPlayer created, newest last, so a test can inspect the player the
     * activity rings with.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartApp.clearData(app);
        // These statics keep their values between tests in the same process, so an earlier alarm
        // could otherwise suppress or change this one.
        AppUtil.wifiBssid = "";
        AppUtil.wifiNoticeShown = false;
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, SOUND.toString());
        // A shadow MediaPlayer cannot play a source without registered media info; this one is
        // 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, SOUND), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void leavingTheWifiInItsWindowRingsAndIKnowSwitchesAOnceReminderOff() throws Exception {
        // The office window covers the whole day, the gym window leaves out the current hour, and
        // the cafe has no row.
        wifi("office", OFFICE, "0:0-23:59", "提示一次");
        wifi("gym", GYM, outsideNow(), "提示一次");
        connect(CAFE);
        // A null active network means the phone has just left the Wi-Fi it was on.
        network(null);
        connect(GYM);
        network(null);
        // Leaving the unknown cafe and the out-of-window gym must ring nothing. The receiver works
        // on another thread, so silence is checked by waiting 1.5 s.
        assertNull(startedWithin(1500));

        connect(OFFICE);
        network(null);
        // Leaving the office, which is stored and inside its window, must open the notice.
        Intent started = startedWithin(5000);
        assertNotNull("no alarm", started);
        WifiNoticeActivity notice = Robolectric.buildActivity(WifiNoticeActivity.class, started).setup().get();

        assertEquals("name office", ((TextView) notice.findViewById(R.id.id_main_item_time1)).getText().toString());
        // The stored window "0:0-23:59" is shown with hours and minutes padded to two digits.
        assertEquals("00:00-23:59", ((TextView) notice.findViewById(R.id.id_main_item_time2)).getText().toString());
        ShadowMediaPlayer ringing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, SOUND), ringing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
        assertTrue(vibrator().isVibrating());

        notice.findViewById(R.id.btn_stopAlarm_iknow).performClick();

        assertTrue(notice.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, ringing.getState());
        assertFalse(vibrator().isVibrating());
        // Clears greenDAO's identity cache so the reload reads the switch from the database
        // instead of returning the cached entity.
        GreenDaoUtils.getSingleTon(app).getmDaoSession().clear();
        GreenDaoDBManager.NotifiyDatas();
        assertFalse(GreenDaoDBManager.getmArrWifiDatas().get(0).getRemindSwitch());
    }

    @Test
    public void wifiSwitchedOffRingsAndAnAlwaysReminderStaysOn() throws Exception {
        wifi("office", OFFICE, "0:0-23:59", "重复提示");
        connect(OFFICE);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));

        Intent started = startedWithin(5000);
        assertNotNull("no alarm", started);
        WifiNoticeActivity notice = Robolectric.buildActivity(WifiNoticeActivity.class, started).setup().get();
        notice.findViewById(R.id.btn_stopAlarm_iknow).performClick();

        assertTrue(notice.isFinishing());
        // The always type keeps its switch on after dismissal. The shown-notice flag is cleared,
        // so a later departure can ring again.
        assertTrue(GreenDaoDBManager.getmArrWifiDatas().get(0).getRemindSwitch());
        assertFalse(AppUtil.wifiNoticeShown);
    }

    @Test
    public void withNoNotificationSoundTheRingtoneRingsAndWithNoSoundAtAllItOnlyVibrates() throws Exception {
        // With no notification sound, the activity must play the ringtone setting instead.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, null);
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, SOUND.toString());
        Intent started = leaveOffice();
        WifiNoticeActivity notice = Robolectric.buildActivity(WifiNoticeActivity.class, started).setup().get();
        assertEquals(DataSource.toDataSource(app, SOUND), players.get(players.size() - 1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        notice.findViewById(R.id.btn_stopAlarm_iknow).performClick();

        // With neither setting, a fresh activity built from the same intent only vibrates.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
        notice = Robolectric.buildActivity(WifiNoticeActivity.class, started).setup().get();
        assertTrue(vibrator().isVibrating());
        notice.findViewById(R.id.btn_stopAlarm_iknow).performClick();
        assertTrue(notice.isFinishing());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void leavingTheRingingAlarmRestoresTheVolumeAndReturningRingsAgain() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 5 so any change by the activity shows up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityController<WifiNoticeActivity> notice = Robolectric.buildActivity(WifiNoticeActivity.class, leaveOffice()).setup();
        // Gives the activity time to raise the music volume one step, from 5 to 6.
        Thread.sleep(500);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Leaving the ringing screen must put the volume back to 5 and stop vibrating; the 1200 ms
        // wait lets that settle.
        notice.pause().stop();
        Thread.sleep(1200);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(vibrator().isVibrating());
        // Coming back must start the newest player and vibrate again.
        notice.restart().resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertTrue(vibrator().isVibrating());
        // Stops the alarm so no ringing or vibration is left running after the test.
        notice.get().findViewById(R.id.btn_stopAlarm_iknow).performClick();
    }

    /** A "once" reminder for the office Wi-Fi, all day; the phone leaves it: the alarm's intent. */
    private Intent leaveOffice() throws InterruptedException {
        wifi("office", OFFICE, "0:0-23:59", "提示一次");
        connect(OFFICE);
        network(null);
        Intent started = startedWithin(5000);
        assertNotNull("no alarm", started);
        return started;
    }

    /**
     * Stores a switched-on Wi-Fi row whose name, memo and theme come from the uuid, e.g. "name
     * office". It then reloads the lists the tests read through getmArrWifiDatas.
     */
    private void wifi(String uuid, String bssid, String timeFrame, String type) {
        GreenDaoDBManager.AddWifiData(new WifiData1(null, uuid, timeFrame, "name " + uuid, "memo " + uuid, bssid, true,
                type, "theme " + uuid));
        GreenDaoDBManager.NotifiyDatas();
    }

    /** Connected to the Wi-Fi with this BSSID. */
    private void connect(String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Marks Wi-Fi as the connected active network and broadcasts that, so the receiver sees
        // this BSSID connected.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private void network(NetworkInfo active) {
        shadowOf(connectivity()).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receiver opens the notice from a thread of its own: wait for it, at most this long. */
    private Intent startedWithin(long millis) throws InterruptedException {
        // The do-while checks at least once, even for 0 ms. Each pass idles the main looper so
        // work posted from the receiver's thread runs, then sleeps 20 ms. It returns null if
        // nothing started before the deadline.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // Any other started activity fails at once instead of being skipped.
                assertEquals(WifiNoticeActivity.class.getName(), started.getComponent().getClassName());
                return started;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** A window of today that the present minute is not in. */
    private static String outsideNow() {
        // At 14:xx this gives "15:0-23:59". At 23:xx the next hour would be 24, so it returns
        // "0:0-22:59" instead.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour == 23 ? "0:0-22:59" : (hour + 1) + ":0-23:59";
    }
}
