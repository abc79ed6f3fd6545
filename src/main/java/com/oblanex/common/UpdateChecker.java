/*
 * Checks for a newer app build by fetching a properties file over a URL taken from a system
 * property, on a background thread, and reports the answer on the main thread. checkUpdate reads
 * the address and starts a thread that calls readLatest. That thread posts showAnswer to the main
 * looper with either the parsed properties or null. showAnswer then compares the fetched
 * versionCode with the installed package's versionCode and chooses a dialog, a toast or silence.
 */
package com.oblanex.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * Compares this app's version with the newest published one. The address of the published
 * version comes from the system property update.url; the file there holds the lines
 * versionCode=... and versionName=....
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    public static final String URL_PROPERTY = "update.url";

    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Reads the published version off the main thread and tells the user on it. With showResult
     * false only a newer version is told.
     */
    public void checkUpdate(final Activity activity, final boolean showResult) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Read once on the calling thread; both the fetch and the answer use this same value.
        final String address = System.getProperty(URL_PROPERTY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Properties latest = null;
                if (address != null && !address.isEmpty()) {
                    latest = readLatest(address);
                }
                final Properties result = latest;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAnswer(activity, address, result, showResult);
                    }
                });
            }
        }, "UpdateChecker").start();
    }

    private static Properties readLatest(String address) {
        try {
            URLConnection connection = new URL(address).openConnection();
            // Each wait is capped at five seconds, so an unreachable address ends in a null result
            // rather than a thread that never finishes.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            try {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, "UTF-8"));
                // Parsing here only validates: a missing or non-numeric versionCode throws
                // NumberFormatException, caught below as a null result, so showAnswer's parseInt
                // on the same value cannot fail.
                Integer.parseInt(properties.getProperty("versionCode", "").trim());
                return properties;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "read " + address + ": " + e);
            return null;
        }
    }

    private void showAnswer(Activity activity, String address, Properties latest, boolean showResult) {
        // The check may finish after the user has left the screen; a finishing activity gets no
        // toast or dialog.
        if (activity.isFinishing()) {
            return;
        }
        if (address == null || address.isEmpty()) {
            if (showResult) {
                ToastHelper.showToast(activity, "未设置更新地址，无法检查更新");
            }
            return;
        }
        if (latest == null) {
            if (showResult) {
                ToastHelper.showToast(activity, "无法获取最新版本信息，请稍后再试");
            }
            return;
        }
        // If the package lookup fails, code 0 makes any published version with a code of 1 or more
        // look newer.
        int currentCode = 0;
        String currentName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentCode = pi.versionCode;
            currentName = pi.versionName;
        } catch (Exception e) {
            Log.e(TAG, "version", e);
        }
        int latestCode = Integer.parseInt(latest.getProperty("versionCode").trim());
        String latestName = latest.getProperty("versionName", String.valueOf(latestCode)).trim();
        // Only a strictly greater code counts: published 12 against installed 11 opens the dialog,
        // while 12 against 12 shows a toast only when showResult is true.
        if (latestCode > currentCode) {
            new AlertDialog.Builder(activity).setTitle("检查更新")
                    .setMessage("发现新版本 v" + latestName + "，当前版本 v" + currentName)
                    .setPositiveButton("确定", null).show();
        } else if (showResult) {
            ToastHelper.showToast(activity, "当前已是最新版本 v" + currentName);
        }
    }
}
