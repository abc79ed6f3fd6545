/*
 * Wraps a java.util.Properties map with a single file as its store. Every method is synchronized
 * on the instance, so loads, reads and writes from different threads do not interleave. Values are
 * kept as strings, and getInt parses on every read.
 */
package com.oblanex.common;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's settings, kept in a file under AppUtil.appDir. load reads it; putInt and save write
 * it back.
 */
public class Preferences {
    private static final String TAG = "Preferences";
    private final String path = AppUtil.appDir + "setting.properties";
    private final Properties values = new Properties();

    public synchronized void load() {
        try {
            InputStream in = new FileInputStream(path);
            try {
                // Cleared only after the file has opened, so a missing file leaves the earlier
                // values in memory.
                values.clear();
                values.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "load " + path + ": " + e);
        }
    }

    public synchronized void save() {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                // Rewrites the whole file with every key. A failure is only logged, and the
                // in-memory value stays set.
                values.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "save " + path + ": " + e);
        }
    }

    public synchronized int getInt(String key, int defaultValue) {
        try {
            // A missing key gives null, which parseInt rejects, so absent and non-numeric values
            // both return defaultValue.
            return Integer.parseInt(values.getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Written to the file at once, since Android seldom calls App.onTerminate, where save runs.
     */
    public synchronized void putInt(String key, int value) {
        values.setProperty(key, String.valueOf(value));
        save();
    }
}
