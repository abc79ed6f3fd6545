/*
 * Holds the location record being edited as static fields that every screen reads and replaces,
 * plus small device helpers: network and Wi-Fi checks, random ids, and a device id kept in a file
 * under appDir. reset() swaps in fresh objects, so code still holding the old record or list keeps
 * the old ones. The file helpers log and swallow their I/O errors instead of throwing.
 */
package com.oblanex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.oblanex.data.Preferences;
import com.oblanex.data.Waypoint;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * State the screens share while a reminder is edited, and the app's small device helpers.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    /** The app's own folder, beside LocationRemind/user.db of RemindDbHelper; ends with '/'. */
    public static final String appDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "LocationRemind" + File.separator;

    // The location record being edited and its remind points.
    public static RecordNoticeData1 recordNoticeData = new RecordNoticeData1();
    public static List<RemindPointData1> remindPoints = new ArrayList<RemindPointData1>();
    // The point under the map centre, which the add button puts in remindPoints.
    public static RemindPointData1 currentRemindPoint;
    // True while recordNoticeData is a new record; false while a stored one is edited.
    public static boolean isNewRecord = false;

    // The map screen's state and the waypoint under its centre.
    public static Preferences dataManager = new Preferences();
    public static Waypoint currentWaypoint = new Waypoint();

    // BSSID of the connected Wi-Fi, or "" on any other network.
    public static String wifiBssid = "";
    /**
     * appVersion is filled with the package's version code by CrashHandler.init. Nothing in this
     * class changes these flags.
     */
    public static boolean noticeShowing = false;
    public static boolean wifiNoticeShown = false;
    public static boolean hasActiveNetwork = false;
    public static int distributeChannel = -1;
    public static int appVersion = 0;
    public static boolean debugEnabled = false;
    public static boolean crashReportingOn = false;

    /**
     * Starts a new location record: a fresh record and an empty point list, marked new.
     */
    public static void reset() {
        recordNoticeData = new RecordNoticeData1();
        remindPoints = new ArrayList<RemindPointData1>();
        isNewRecord = true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network is checked, so a connected Wi-Fi that is not the active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The connected Wi-Fi's name without the quotes Android puts around it.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null WifiInfo yields an empty string; a null SSID passes through as null.
        String ssid = wifiInfo == null ? "" : wifiInfo.getSSID();
        // Strips one pair of quotes: "Home" becomes Home, while a lone " or an unquoted name is
        // left as is.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String generateRandomId() {
        // A new random 36-character UUID string on each call.
        return UUID.randomUUID().toString();
    }

    /**
     * The device id saved by saveDeviceUuid, or null when none is saved.
     */
    public static UUID loadDeviceUuid() {
        File file = new File(appDir + "device.uuid");
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                // Only the first line is read. An empty file makes readLine return null, and a
                // malformed line makes fromString throw; both end in the catch below and return
                // null.
                return UUID.fromString(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "loadDeviceUuid", e);
            return null;
        }
    }

    public static void saveDeviceUuid(UUID uuid) {
        try {
            // Replaces any earlier file, writing the UUID alone on the first line as
            // loadDeviceUuid expects.
            FileWriter writer = new FileWriter(appDir + "device.uuid");
            try {
                writer.write(uuid.toString());
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // A failed write is only logged, so the caller cannot tell that the id was not kept.
            Log.e(TAG, "saveDeviceUuid", e);
        }
    }
}
