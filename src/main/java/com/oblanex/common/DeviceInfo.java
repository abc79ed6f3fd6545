/*
 * Reads CPU, storage, build and screen facts from Build, files under /proc and /sys, StatFs and
 * the system display metrics. Each method is static and stands alone. The file readers fall back
 * to Build.HARDWARE or 0 when a file is missing or unreadable.
 */
package com.oblanex.common;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Facts about the device for the usage events App reports.
 */
public class DeviceInfo {

    /**
     * [0] is the CPU's name from /proc/cpuinfo ("Hardware" or "model name"), or Build.HARDWARE.
     */
    public static String[] getCpuInfo() {
        String name = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    // colon > 0 skips lines whose label is empty. For a line like "Hardware :
                    // XYZ", the trimmed text after the colon gives XYZ. The first matching line
                    // wins.
                    if (colon > 0 && (line.startsWith("Hardware") || line.startsWith("model name"))) {
                        name = line.substring(colon + 1).trim();
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception ignored) {
        }
        // A one-element array. A read error leaves name null, so the result falls back to
        // Build.HARDWARE.
        return new String[]{name != null ? name : Build.HARDWARE};
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The first core's highest frequency in kHz, or 0 when unknown.
     */
    public static long getCpuFreq() {
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // A missing file, an empty one (readLine gives null) or a non-number all give 0.
            return 0;
        }
    }

    /**
     * The data partition's total and free bytes.
     */
    public static long[] getStorageSizes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // blockSize is a long, so each product is done in long and does not overflow on large
        // partitions.
        return new long[]{stat.getBlockCount() * blockSize, stat.getAvailableBlocks() * blockSize};
    }

    public static long toGigabytes(long bytes) {
        // Integer division truncates: 3,500,000,000 bytes gives 3.
        return bytes / (1024L * 1024L * 1024L);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth() {
        // Read from the system's resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
