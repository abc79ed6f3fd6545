/*
 * On any of a fixed set of system broadcasts, it re-initializes the GreenDao database manager,
 * refreshes TimedItemScheduler and notifies stored data. It then starts LocationService1 if
 * ActivityManager does not list it as running. Every listed action triggers the same work, and the
 * intent is used only for its action.
 */
package com.oblanex.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblanex.app.App;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.LocationService1;
import com.oblanex.settings.TimedItemScheduler;

import java.util.ArrayList;
import java.util.List;

public class TimeChangeReceiver extends BroadcastReceiver {

    /**
     * Thirteen actions that all lead to the same work. Matching is a linear contains over this
     * list.
     */
    private static ArrayList<String> wakeActions = new ArrayList<>();

    static {
        wakeActions.add(Intent.ACTION_BOOT_COMPLETED);
        wakeActions.add(Intent.ACTION_TIME_CHANGED);
        wakeActions.add(Intent.ACTION_TIME_TICK);
        wakeActions.add(Intent.ACTION_DATE_CHANGED);
        wakeActions.add(Intent.ACTION_TIMEZONE_CHANGED);
        wakeActions.add(Intent.ACTION_BATTERY_CHANGED);
        wakeActions.add(Intent.ACTION_MEDIA_EJECT);
        wakeActions.add(Intent.ACTION_MEDIA_BUTTON);
        wakeActions.add(Intent.ACTION_SCREEN_ON);
        wakeActions.add(Intent.ACTION_SCREEN_OFF);
        wakeActions.add(Intent.ACTION_PACKAGE_ADDED);
        wakeActions.add(Intent.ACTION_PACKAGE_REMOVED);
        wakeActions.add(Intent.ACTION_USER_PRESENT);

    }

    /**
     * Compares the fully qualified class name against each running service that ActivityManager
     * returns, with Integer.MAX_VALUE as the limit so no entry is cut off. The name must match
     * exactly, package included.
     */
    public boolean isServiceRunning(String ServiceName) {
        ActivityManager myManager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (ServiceName.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (wakeActions.contains(intent.getAction())) {
            GreenDaoDBManager.Initialization(App.getInstance());
            TimedItemScheduler.refresh();
            GreenDaoDBManager.NotifiyDatas();
            // The string names the imported LocationService1 class, so the start is skipped while
            // that service is listed as running.
            if(!isServiceRunning("com.oblanex.entity.LocationService1")) {
                Intent setIntent = new Intent(context, LocationService1.class);
                context.startService(setIntent);
            }
        }

    }
}
