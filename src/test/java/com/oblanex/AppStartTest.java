/*
 * Robolectric tests of the application as it starts. The first test crashes a thread and follows
 * the crash file from CrashHandler to the next App start, where the file is sent and deleted, then
 * checks that the startup usage events reach the log. The second test reads the manifest and
 * grants every permission it asks for. It then seeds a tone and a stored Wi-Fi reminder, and opens
 * every declared activity (some with the extras they need) and every declared service.
 */
package com.oblanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.oblanex.app.App;
import com.oblanex.common.AppUtil;
import com.oblanex.common.CrashHandler;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.WifiData1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void crashIsFiledAndSentAtTheNextStartAndUsageEventsReachTheHandler() throws Exception {
        // The application, which the runner builds before the test, must already have installed
        // CrashHandler as the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // In a process of its own the system's handler is the only one before the app's; in this JVM
        // the other test sandboxes' apps installed theirs too.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Installs it again, this time on top of a null previous handler.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        File crashDir = new File(AppUtil.appDir + "crash");
        // Records the names already present before the crash, so a file left by an earlier run
        // cannot satisfy the search below.
        List<String> before = crashDir.exists() ? Arrays.asList(crashDir.list()) : new ArrayList<String>();
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom in test");
            }
        });
        crashing.start();
        // join returns only after the uncaught handler has run on the dying thread, so the crash
        // file is written by this point.
        crashing.join();
        File filed = null;
        for (File file : crashDir.listFiles()) {
            // A new file counts only if its text contains the thrown message.
            if (!before.contains(file.getName()) && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("boom in test")) {
                filed = file;
            }
        }
        assertNotNull(filed);

        // Constructing App stands for the next launch. The sending happens off this thread, which
        // is why the loop below polls for up to 5 seconds in 10 ms steps.
        new App();  // the next start
        long end = System.currentTimeMillis() + 5000;
        while (filed.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(filed.exists());
        // The handler's log, under its tag, must contain the crash message.
        assertTrue(logged("CrashHandler", "boom in test"));

        // The events of this start, written and sent to the handler the app set.
        App.getInstance().getStat().commit();
        App.getInstance().getStat().upload();
        assertTrue(logged("StatDb", " App.Startup"));
    }

    @Test
    public void everyScreenAndServiceOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One lookup returns the permissions, activities and services together.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // With every permission granted, no screen stops at a permission request.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A phone with a ring and a notification tone that play.
        String tone = "content://media/internal/audio/media/1";
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, tone);
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, tone);
        // Tells ShadowMediaPlayer the tone exists, with a 1000 ms duration and no preparation
        // delay, so playing it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tone)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A stored Wi-Fi reminder with uuid wifi-1, which the Wi-Fi screens below look up either
        // by uuid or by position.
        GreenDaoDBManager.AddWifiData(new WifiData1(null, "wifi-1", "0:0-23:59", "office-5G", "", "aa:bb:cc:dd:ee:ff",
                true, "提示一次", "下班带伞"));
        GreenDaoDBManager.NotifiyDatas();
        // The position of that reminder in the reloaded list, which is the last entry.
        int wifiPosition = GreenDaoDBManager.getmArrWifiDatas().size() - 1;

        for (ActivityInfo screen : info.activities) {
            Class<? extends Activity> cls = Class.forName(screen.name).asSubclass(Activity.class);
            // Every screen opens with a plain intent; the cases below either add a second intent
            // or replace the plain one with the extras that screen reads.
            List<Intent> intents = new ArrayList<Intent>();
            intents.add(new Intent(app, cls));
            switch (cls.getSimpleName()) {
                case "WiFiSettingActivity":
                    // This screen is opened twice: once plain and once with the stored reminder's
                    // position.
                    intents.add(new Intent(app, cls).putExtra("wifi_position", wifiPosition));
                    break;
                case "WifiNoticeActivity":
                    intents.set(0, new Intent(app, cls).putExtra("uuid", "wifi-1"));
                    break;
                case "RingSettingActivity":
                    intents.set(0, new Intent(app, cls).putExtra("name", "跟随系统")
                            .putExtra("uri", tone).putExtra("shake", true));
                    break;
                case "RouteLineActivity":
                    intents.set(0, new Intent(app, cls).putExtra("address", "春熙路").putExtra("lat", 30.657)
                            .putExtra("long", 104.080).putExtra("latcur", 30.657).putExtra("logcur", 104.066));
                    break;
                case "NoticeActivity":
                    intents.get(0).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case "RemindSettingActivity":
                    // Runs just before the loop below builds this screen.
                    AppUtil.reset();
                    break;
            }
            for (Intent intent : intents) {
                // setup runs the whole sequence from create to resume, and idling then runs posted
                // work; a screen that finishes itself during either step fails the test with its
                // class name.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(screen.name, activity.isFinishing());
            }
        }
        for (ServiceInfo service : info.services) {
            Class<? extends Service> cls = Class.forName(service.name).asSubclass(Service.class);
            // Creates the service, then starts it once with flags 0 and startId 1; no check
            // follows, so only a thrown exception fails the test.
            Robolectric.buildService(cls, new Intent(app, cls)).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean logged(String tag, String text) {
        // Matches the text as a substring of every message logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
