/*
 * Robolectric tests of MainActivity against a real greenDAO database. They cover the empty screen
 * and its add menu, rows built from stored Wi-Fi and location reminders, refused permissions,
 * switches that are stored and kept, and the drawer's about and update entries. Before each test,
 * setUp empties the tables and reloads GreenDaoDBManager's lists. Tests add rows through addWifi
 * and addPlace, start the screen with StartApp.launch, and read it back through rows and switchOf.
 * Work the screen does on other threads is awaited with await, which keeps the main looper
 * running.
 */
package com.oblanex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.StartApp;
import com.oblanex.common.AppUtil;
import com.oblanex.common.UpdateChecker;
import com.oblanex.data.CycleType;
import com.oblanex.entity.DaoSession;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.GreenDaoUtils;
import com.oblanex.entity.LocationService1;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;
import com.oblanex.entity.WifiData1;
import com.oblanex.service.ProtectService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp")
public class MainActivityTest {
    /**
     * Holds the update file and deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DaoSession session = GreenDaoUtils.getSingleTon(app).getmDaoSession();
        // Deletes the data in place so each test starts with no reminders; the reload keeps the
        // cached lists in step with the tables.
        session.getRecordNoticeData1Dao().deleteAll();
        session.getRemindPointData1Dao().deleteAll();
        session.getWifiData1Dao().deleteAll();
        GreenDaoDBManager.NotifiyDatas();
        // With no address property set, the update check has nowhere to look until a test sets
        // one.
        System.clearProperty(UpdateChecker.URL_PROPERTY);
        // A phone has a notification tone; a new location reminder starts with it.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "content://media/internal/audio/media/1");
    }

    @Test
    public void withoutRemindersThePlaceholderShowsServicesStartAndPlusOffersBothScreens() throws Exception {
        Activity main = StartApp.launch();
        // With nothing stored, the placeholder view shows and the list is empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.zhanwei_framelayout).getVisibility());
        assertEquals(0, list(main).getAdapter().getItemCount());
        // Exactly these two services must start; the test waits for them because they start from
        // another thread.
        assertEquals(new HashSet<String>(Arrays.asList(ProtectService.class.getName(), LocationService1.class.getName())),
                startedServices(2));

        Class<?>[] screens = {RemindSettingActivity.class, WiFiSettingActivity.class};
        int[] choices = {R.id.tv_add_location, R.id.tv_add_wifi};
        // Each pass opens the add menu, picks one choice, and checks that the popup closes and the
        // matching screen is started; building that screen from the started intent shows that it
        // opens.
        for (int i = 0; i < choices.length; i++) {
            shadowOf(main).clickMenuItem(R.id.action_add);
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(choices[i]).performClick();
            assertFalse(popup.isShowing());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }

    @Test
    public void storedRemindersShowWifiRowsThenLocationRows() throws Exception {
        // Stored in this order; the expected rows put Wi-Fi reminders above location ones, with
        // the locations in the order they were added.
        addWifi("下班带伞", "office-5G", "带伞");
        addPlace("买菜", "天府广场", 300, "", true);
        addPlace("取快递", "春熙路", 800, "门口柜子", true);
        addPlace("看展", "人民公园", 2360, "", true);
        addPlace("还书", "图书馆", 100, "", false);

        Activity main = StartApp.launch();
        // Also writes target/screens/main-reminders.png.
        StartApp.snapshot(main, "main-reminders");

        assertEquals(View.GONE, main.findViewById(R.id.zhanwei_framelayout).getVisibility());
        // Each row is joined as rows() joins it. Distances of 300 and 800 show in metres, while
        // 2360 shows in kilometres with one decimal, 2.4. A row that is switched off shows a fixed
        // text instead of its distance. An empty memo gets a fixed text, and a given memo gets a
        // prefix.
        assertEquals(Arrays.asList("下班带伞|office-5G|离开wifi提醒|备注：带伞|未连接|true",
                "买菜|天府广场|天府广场地址|无备注|300米|true",
                "取快递|春熙路|春熙路地址|备注：门口柜子|800米|true",
                "看展|人民公园|人民公园地址|无备注|2.4公里|true",
                "还书|图书馆|图书馆地址|无备注|已停止|false"), rows(main));
    }

    @Test
    public void deniedPermissionsShowOneDialogEachAndTheScreenLivesOn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = controller.get();
        // The request MainActivity made during setup.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every permission is refused at once.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        String location = app.getString(R.string.permission_location);
        String storage = app.getString(R.string.permission_read_write);
        // One dialog appears per requested permission, in request order: location twice, phone
        // state once and storage twice.
        assertEquals(Arrays.asList(location, location, app.getString(R.string.permission_phone_state), storage, storage),
                messages);
        // No service starts without permissions.
        assertNull(shadowOf(app).getNextStartedService());

        // "去设置" opens the app's settings (after the system's own request); the user comes back
        // without granting.
        shadowOf(main).getNextStartedActivityForResult();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button's intent, which opens the app's details settings page.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Leaves the screen, as going to settings does, before the result comes back.
        controller.pause().stop().restart();
        // Returns from settings with nothing granted.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // On resume, the screen reports through a toast that it cannot work.
        assertTrue(ShadowToast.showedToast("没有权限，无法工作"));
        controller.pause().stop().destroy();
    }

    @Test
    public void switchingRowsOffIsStoredAndShownAfterReload() throws Exception {
        addWifi("下班带伞", "office-5G", "");
        addPlace("买菜", "天府广场", 300, "", true);
        addPlace("取快递", "春熙路", 800, "", true);

        Activity main = StartApp.launch();
        // Row 0 is the Wi-Fi reminder and row 1 the first location; row 2 is left on.
        switchOf(main, 0).performClick();
        // Idles after each click so the change is written before the next one.
        shadowOf(Looper.getMainLooper()).idle();
        switchOf(main, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Emptying the session's cache makes the reload read from the database rather than from
        // cached entities that still hold the clicked values.
        GreenDaoUtils.getSingleTon(app).getmDaoSession().clear();
        GreenDaoDBManager.NotifiyDatas();
        assertFalse(GreenDaoDBManager.getmArrWifiDatas().get(0).getRemindSwitch());
        assertFalse(GreenDaoDBManager.getmArrRecordNoticeDatas().get(0).getRemindSwitch());
        assertTrue(GreenDaoDBManager.getmArrRecordNoticeDatas().get(1).getRemindSwitch());
        // The reloaded screen shows the stored switches; row 1, now off, shows the fixed text
        // instead of 300 metres.
        assertEquals(Arrays.asList("下班带伞|office-5G|离开wifi提醒|无备注|未连接|false",
                "买菜|天府广场|天府广场地址|无备注|已停止|false",
                "取快递|春熙路|春熙路地址|无备注|800米|true"), rows(StartApp.launch()));
    }

    @Test
    public void scrollingALongListThroughLeavesTheStoredSwitchesAsTheyWere() throws Exception {
        addWifi("下班带伞", "office-5G", "");
        // Creates 21 rows, far more than fit in 640 dp, with switches alternating on and off so
        // that any change made while rebinding would show.
        for (int i = 0; i < 20; i++) {
            addPlace("提醒" + i, "天府广场", 300, "", i % 2 == 0);
        }
        List<Boolean> before = storedSwitches();

        RecyclerView list = list(StartApp.launch());
        // Scrolls 100 px at a time to the bottom and then back to the top, idling on each step so
        // views are recycled and rebound along the way.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored switches must come out the same as before the scrolling.
        assertEquals(before, storedSwitches());
    }

    private List<Boolean> storedSwitches() {
        // Clears the cache as above, so the values come from the database.
        GreenDaoUtils.getSingleTon(app).getmDaoSession().clear();
        GreenDaoDBManager.NotifiyDatas();
        List<Boolean> switches = new ArrayList<Boolean>();
        // Reads the Wi-Fi reminder first, then the location records in list order; this expects
        // exactly one stored Wi-Fi reminder at index 0.
        switches.add(GreenDaoDBManager.getmArrWifiDatas().get(0).getRemindSwitch());
        for (RecordNoticeData1 record : GreenDaoDBManager.getmArrRecordNoticeDatas()) {
            switches.add(record.getRemindSwitch());
        }
        return switches;
    }

    @Test
    public void drawerAboutShowsTheVersionName() throws Exception {
        Activity main = StartApp.launch();
        drawerItem(main, R.id.nav_about);
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The version name as the about screen shows it.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.id_version_id)).getText().toString());
    }

    @Test
    public void drawerUpdateCheckTellsOfANewerVersionTheLatestOrNoAddress() throws Exception {
        Activity main = StartApp.launch();
        // The check that the start runs has no address either.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("未设置更新地址，无法检查更新");
            }
        });
        File latest = folder.newFile("latest.properties");
        // Points the checker at the temporary file through its file URI.
        System.setProperty(UpdateChecker.URL_PROPERTY, latest.toURI().toString());

        // versionCode 2 with name 1.1 makes the check show a dialog rather than a toast.
        publish(latest, 2, "1.1");
        drawerItem(main, R.id.nav_update);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("发现新版本 v1.1，当前版本 v1.0",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // versionCode 1 with name 1.0 gives the up-to-date toast; after the property is cleared,
        // the no-address toast comes again.
        publish(latest, 1, "1.0");
        assertToastAfterUpdateCheck(main, "当前已是最新版本 v1.0");
        System.clearProperty(UpdateChecker.URL_PROPERTY);
        assertToastAfterUpdateCheck(main, "未设置更新地址，无法检查更新");
    }

    private void assertToastAfterUpdateCheck(Activity main, final String text) throws Exception {
        // Clears earlier toasts, so the first toast counted is the one from this check.
        ShadowToast.reset();
        drawerItem(main, R.id.nav_update);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void publish(File file, int versionCode, String versionName) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            // Writes two key=value lines in properties form.
            writer.write("versionCode=" + versionCode + "\nversionName=" + versionName + "\n");
        }
    }

    private static void drawerItem(Activity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a background thread's answer, running the main looper meanwhile. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Waits at most 5 seconds, checking every 10 ms; the looper runs on each check so results
        // posted back to the main thread arrive.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            // Fails the test rather than waiting past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** MainActivity starts its services from a thread of its own. */
    private Set<String> startedServices(final int count) throws Exception {
        final Set<String> names = new HashSet<String>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Drains every start recorded since the last poll; since names is a set, repeats
                // count once.
                for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                    names.add(intent.getComponent().getClassName());
                }
                // Done once at least count distinct services have been seen.
                return names.size() >= count;
            }
        });
        return names;
    }

    private static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.id_main_recyclerview);
    }

    private static CompoundButton switchOf(Activity main, int position) {
        // Throws if the row at that position has no view holder, because it is not laid out.
        return (CompoundButton) list(main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_switch);
    }

    /** Each row as title|place|address|memo|distance|switch. */
    private static List<String> rows(Activity main) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list(main).getAdapter().getItemCount(); i++) {
            // Looks up the view holder again for each row.
            View row = list(main).findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.reminder_title) + "|" + text(row, R.id.tv_place_name) + "|"
                    + text(row, R.id.tv_place_address) + "|" + text(row, R.id.tv_memo) + "|"
                    + text(row, R.id.tv_range) + "|" + switchOf(main, i).isChecked());
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void addWifi(String theme, String name, String memo) {
        // A random uuid per reminder, so repeated calls in one test get separate ids.
        GreenDaoDBManager.AddWifiData(new WifiData1(null, AppUtil.generateRandomId(), "0:0-23:59", name, memo,
                "aa:bb:cc:dd:ee:ff", true, "提示一次", theme));
        GreenDaoDBManager.NotifiyDatas();
    }

    private static void addPlace(String theme, String place, int distance, String memo, boolean on) {
        // One uuid links the reminder record to its point. on becomes the row's switch, and
        // distance becomes the point's distance in metres shown in the row. place becomes the
        // name, and place plus a suffix becomes the address.
        String uuid = AppUtil.generateRandomId();
        GreenDaoDBManager.AddRecordNoticeData(new RecordNoticeData1(null, uuid, on, true, true, 100, 0, null, null,
                true, 1, 0, CycleType.LOCATION_REMIND, null, null, "0:0-23:59", null, memo, null, null, theme));
        GreenDaoDBManager.AddRemindPointData(new RemindPointData1(null, uuid, 1, 104.066, 30.657, distance, place,
                place + "地址"));
        // Reloads so the screen and the tests see the new rows.
        GreenDaoDBManager.NotifiyDatas();
    }
}
