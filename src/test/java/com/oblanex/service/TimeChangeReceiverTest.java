/*
 * Covers the date and time broadcasts and the mutual restart between ProtectService and
 * LocationService1. The first test plants yesterday's state in SharedPreferences and the database,
 * then sends ACTION_DATE_CHANGED. It checks that the reminder and its point are re-armed and the
 * location service is started. It then reports that service as running and checks that a time
 * change starts nothing. The second test starts both services, captures the ServiceConnection each
 * binds to the other, and fakes a disconnect on each.
 */
package com.oblanex.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.oblanex.StartApp;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.LocationService1;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Day and time changes, and the two services keeping each other up. */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartApp.clearData(app);
        // Otherwise getNextStartedService could return services started during earlier setup.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void newDayReloadsReArmsAndStartsTheLocationServiceWhenItIsNotRunning() {
        Calendar c = Calendar.getInstance();
        // Today as "Y.M.D", with a 1-based month and no padding, gives the reminder's date range.
        // The stored last time below uses "-" separators and is yesterday.
        String today = c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_MONTH, -1);
        app.getSharedPreferences("lastTime", Context.MODE_PRIVATE).edit().putString("lastTime",
                c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)).commit();
        // Yesterday's alarm: the reminder paused with "I know", its place done with "skip".
        GreenDaoDBManager.AddRecordNoticeData(new RecordNoticeData1(null, "daily", true, false, true, 200, 0, null, null,
                true, 1, 0, 0, null, today + "-" + today, "0:0-23:59", null, "", null, null, "theme"));
        GreenDaoDBManager.AddRemindPointData(new RemindPointData1(null, "daily", 0, 104.06584, 30.65742, 0, "天府广场", "人民南路"));

        // send idles the main looper, so the receiver has handled the broadcast before the asserts
        // run.
        send(Intent.ACTION_DATE_CHANGED);

        // The switch stored as false is on again after the day change.
        assertTrue(GreenDaoDBManager.getRecordNoticeByUUID("daily").getCurrentSwitch());
        assertEquals(1, GreenDaoDBManager.isArrRemindPointDatas.size());
        // The point stored with type 0 now has type 1.
        assertEquals(1, GreenDaoDBManager.findRelevantRemindData("daily").get(0).getType());
        // No running services are reported yet, so the location service must be started.
        assertEquals(LocationService1.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationService1.class);
        // Reporting LocationService1 as running means the next time change must start nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        send(Intent.ACTION_TIME_CHANGED);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void protectServiceAndLocationServiceRestartEachOtherWhenOneGoes() {
        Robolectric.buildService(ProtectService.class).create().startCommand(0, 0);
        // ProtectService makes one bind, to the location service. LocationService1 then adds the
        // second, to ProtectService.
        ServiceConnection toLocation = lastBound(1);
        Robolectric.buildService(LocationService1.class).create().startCommand(0, 0);
        ServiceConnection toProtect = lastBound(2);
        shadowOf(Looper.getMainLooper()).idle();

        // Losing the location service must start it again and rebind with the same connection
        // object, making the third bind.
        toLocation.onServiceDisconnected(new ComponentName(app, LocationService1.class));
        assertEquals(LocationService1.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(toLocation, lastBound(3));

        toProtect.onServiceDisconnected(new ComponentName(app, ProtectService.class));
        assertEquals(ProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(toProtect, lastBound(4));
    }

    /** The connection bound last, after checking how many binds there were. */
    private ServiceConnection lastBound(int binds) {
        // Checking the count first means a missing or extra bind fails here instead of returning
        // the wrong connection.
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(binds, bound.size());
        return bound.get(binds - 1);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
