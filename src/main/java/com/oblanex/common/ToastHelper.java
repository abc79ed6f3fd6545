/*
 * Small static helpers: a short toast, a metres-to-text formatter and a check of whether the GPS
 * location provider is on.
 */
package com.oblanex.common;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

/**
 * Toasts, distance texts and the GPS state.
 */
public class ToastHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whole metres below 1000, kilometres with one decimal from 1000 on: 360 gives 360米, 2360
     * gives 2.4公里.
     */
    public static String formatDistance(Context context, double metres) {
        if (metres >= 1000) {
            return String.format("%.1f", metres / 1000) + "公里";
        }
        // The cast drops the fraction instead of rounding, so 999.9 gives 999米; from 1000 up the
        // value rounds to one decimal, e.g. 1049 gives 1.0公里.
        return String.format("%d", (int) metres) + "米";
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
