/*
 * Keeps one instance that init installs ahead of the default handler already set, remembering that
 * handler so crashes still reach it. On a crash it first writes a text file with time, version,
 * device, thread and stack trace under appDir/crash/, then hands the exception on.
 * uploadCrashFiles is static and does not need init: it reads each saved file, logs it and deletes
 * it.
 */
package com.oblanex.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The default uncaught-exception handler: writes each crash to a file under AppUtil.appDir and
 * then lets the system's handler end the app. uploadCrashFiles sends the files of earlier crashes
 * at the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String CRASH_DIR = AppUtil.appDir + "crash" + File.separator;
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private String versionName = "";

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Filled here so crash files can name the version. If the lookup fails, versionName
            // stays empty and appVersion keeps its old value.
            versionName = pi.versionName;
            AppUtil.appVersion = pi.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "init", e);
        }
        // Stops a second init from installing the handler again, which would make defaultHandler
        // point back at this handler and loop forever on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written before passing on, because the default handler normally ends the process. With
        // no earlier handler, the exception stops here.
        writeCrashFile(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeCrashFile(Thread thread, Throwable ex) {
        try {
            new File(CRASH_DIR).mkdirs();
            // Millisecond time in the name keeps two crashes within the same second in different
            // files.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(CRASH_DIR + "crash-" + time + ".txt"));
            try {
                writer.println("time: " + time);
                writer.println("version: " + versionName + " (" + AppUtil.appVersion + ")");
                writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
                writer.println("thread: " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // Errors writing the file are only logged, so the crash still reaches the default
            // handler.
            Log.e(TAG, "writeCrashFile", e);
        }
    }

    /**
     * No crash server is known, so each file is sent to the log, then removed.
     */
    public static void uploadCrashFiles() {
        File[] files = new File(CRASH_DIR).listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then there is
        // nothing to send.
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                StringBuilder text = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        text.append(line).append('\n');
                    }
                } finally {
                    reader.close();
                }
                Log.e(TAG, file.getName() + "\n" + text);
                // Deleted only after a full read, so a file that fails to read stays for the next
                // start.
                file.delete();
            } catch (Exception e) {
                Log.e(TAG, "uploadCrashFiles " + file, e);
            }
        }
    }
}
