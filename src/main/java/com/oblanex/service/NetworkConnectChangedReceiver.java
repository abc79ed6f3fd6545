/*
 * Reacts to Wi-Fi state and connectivity broadcasts. It shows a toast when a Wi-Fi or mobile
 * network connects or when no network is active, stores the connected Wi-Fi BSSID in
 * AppUtil.wifiBssid, and sends a location-refresh broadcast on Wi-Fi. Whenever
 * AppUtil.isWifiConnected reports false, it starts a background check that opens
 * WifiNoticeActivity for a stored entry matching the recorded BSSID and the current time. State is
 * shared with the rest of the app through the AppUtil static fields hasActiveNetwork, wifiBssid
 * and wifiNoticeShown, and entries are read from GreenDaoDBManager.
 */
package com.oblanex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.oblanex.R;
import com.oblanex.activity.WifiNoticeActivity;
import com.oblanex.common.AppUtil;
import com.oblanex.common.ToastHelper;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.WifiData1;

import java.util.Calendar;

/**
 * Change in state is received.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Set after the first connect toast and cleared only when no network is active, so repeated
     * connectivity broadcasts while connected show that toast once per receiver instance.
     */
    private boolean connectNotified = false;

    //延时关闭屏幕操作
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };


    /**
     * Maps a ConnectivityManager type to the label used in the connect toast. Any type other than
     * mobile or Wi-Fi yields the empty string, though onReceive only calls this for those two
     * types.
     */
    private String getNetworkName(Context context, int type) {
        String name = "";

        if (type == ConnectivityManager.TYPE_MOBILE) {
            name = context.getString(R.string.mobile_network);
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            name = context.getString(R.string.wifi_network);
        }

        return name;
    }

    /**
     * Reports whether the current local time lies between the two "HH:mm" bounds, inclusive at
     * both ends to the minute. For "08:30" to "17:15": 08:29 fails the start-minute test, 12:00
     * passes, 17:15 passes and 17:16 fails the end-minute test. Each bound needs a colon and
     * numeric parts, or the indexing or Integer.valueOf throws.
     */
    private boolean isInTimeRange(String timeFrame1, String timeFrame2) {
        String fromParts[] = timeFrame1.split(":");
        String toParts[] = timeFrame2.split(":");
        int time_frame1_hour = Integer.valueOf(fromParts[0]);
        int time_frame1_min = Integer.valueOf(fromParts[1]);
        int time_frame2_hour = Integer.valueOf(toParts[0]);
        int time_frame2_min = Integer.valueOf(toParts[1]);
        Calendar currentDate = Calendar.getInstance();
        int date_hour = currentDate.get(Calendar.HOUR_OF_DAY);
        int date_min = currentDate.get(Calendar.MINUTE);
        return date_hour >= time_frame1_hour && date_hour <= time_frame2_hour && !(date_hour == time_frame1_hour && date_min < time_frame1_min) && !(date_hour == time_frame2_hour && date_min > time_frame2_min);
    }

    /**
     * Runs off the calling thread. It opens the notice for the first stored entry whose MAC equals
     * AppUtil.wifiBssid, whose reminder is switched on, and whose "start-end" time frame contains the
     * current time.
     */
    private void remindWifiNotice(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (GreenDaoDBManager.getmArrWifiDatas() != null) {
                    for (int i = 0; i < GreenDaoDBManager.getmArrWifiDatas().size(); i++) {
                        WifiData1 wifiData = GreenDaoDBManager.getmArrWifiDatas().get(i);
                        String time[] = wifiData.getTimeFrame().split("-");
                        // AppUtil.wifiBssid holds the BSSID recorded at the last Wi-Fi connect, or ""
                        // once cleared.
                        if (AppUtil.wifiBssid.equals(wifiData.getMacAddress()) && wifiData.getRemindSwitch() && isInTimeRange(time[0], time[1])) {
                            Log.i("wifi", AppUtil.wifiBssid + "2" + wifiData.getRemindSwitch());
                            Intent intent = new Intent(context, WifiNoticeActivity.class);
                            intent.putExtra("uuid", wifiData.getUuid());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The check and the set are one step under the class lock, so two
                            // broadcasts' threads cannot both open the notice.
                            synchronized (NetworkConnectChangedReceiver.class) {
                                // AppUtil.wifiNoticeShown lets the notice open only once. Setting it and
                                // clearing wifiBssid after the launch stops later broadcasts from
                                // reopening it.
                                if (!AppUtil.wifiNoticeShown) {
                                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                                    // A screen-dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the
                                    // screen on so the launched notice is visible. The runnable
                                    // posted below releases it 10 seconds later.
                                    final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
                                    wakeLock.acquire();
                                    context.startActivity(intent);
                                    AppUtil.wifiNoticeShown = true;
                                    AppUtil.wifiBssid = "";
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            wakeLock.release();
                                        }
                                    }, 10000);
                                }
                            }
                            // Stops at the first matching entry, whether or not this thread was
                            // the one that opened the notice.
                            break;
                        }
                    }
                }
            }
        }).start();
    }


    protected void requestLocationRefresh(Context context){
        Intent intent = new Intent();
        intent.setAction("location.finish.start.poi");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The switch has only a default branch, so every state value, including the fallback 0
            // for a missing extra, leads to the same check.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.i("H3c", "wifiState" + wifiState);
            switch (wifiState) {
                default:
                    if (!AppUtil.isWifiConnected(context)) {
                        remindWifiNotice(context);
                    }
                    break;
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

            if (activeNetwork != null) {
                // Set whenever any active network info exists, even before it reaches the
                // CONNECTED state.
                AppUtil.hasActiveNetwork = true;
                if (NetworkInfo.State.CONNECTED == activeNetwork.getState() && activeNetwork.isAvailable()) {
                    if ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) && !connectNotified) {
                        ToastHelper.showToast(context, getNetworkName(context, activeNetwork.getType()) + context.getString(R.string.network_conn));
                        connectNotified = true;
                    }
                    // On Wi-Fi, the BSSID becomes wifiBssid, matched against stored MAC addresses.
                    // Any other network type clears it.
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Sent on every connectivity broadcast that finds Wi-Fi connected and
                        // available, not only on the first one.
                        requestLocationRefresh(context);
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        AppUtil.wifiBssid = wifiInfo.getBSSID();
                        Log.i("wifi", "88888888888888" + AppUtil.wifiBssid + "1");
                    } else {
                        AppUtil.wifiBssid = "";
                    }
                }

            } else {
                // With no active network, show the disconnect toast and clear connectNotified so
                // the next connection toasts again.
                ToastHelper.showToast(context, context.getString(R.string.network_dis));
                connectNotified = false;
                AppUtil.hasActiveNetwork = false;
            }
            // Runs after every connectivity broadcast. The reminder can match only while wifiBssid
            // still holds a BSSID, so it finds nothing after a non-Wi-Fi connection has cleared
            // the field.
            if (!AppUtil.isWifiConnected(context)) {
                remindWifiNotice(context);
            }
        }
    }
}
