/*
 * A fluent Request, made with with(activity), gathers permissions, a rationale and a request code.
 * request() finds the missing permissions and either reports success at once or asks Android,
 * after a rationale dialog if one is shown. The activity must forward its
 * onRequestPermissionsResult to the static method here, which splits the answer into granted and
 * denied and calls the activity's PermissionCallback. An activity that does not implement
 * PermissionCallback gets no callbacks.
 */
package com.oblanex.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and tells the activity, which implements PermissionCallback, what
 * the user granted or denied.
 */
public class PermissionHelper {
    /** The request code of the app settings screen opened from showPermissionDialog. */
    public static final int SETTINGS_REQUEST_CODE = 16061;

    public interface PermissionCallback {
        void onPermissionGranted(int code, List<String> permissions);

        void onPermissionDenied(int code, List<String> permissions);
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request {
        private final Activity activity;
        /**
         * Defaults are no permissions, no rationale and request code 0, so request() without
         * permissions reports an empty grant at once.
         */
        private String[] permissions = new String[0];
        private String rationale;
        private int requestCode;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Granted at once when all are held already. Otherwise the missing ones are asked for,
         * after the rationale when Android says the user should see it.
         */
        public void request() {
            final List<String> missing = new ArrayList<String>();
            boolean showRationale = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    // One permission needing a rationale is enough to show it for the whole batch.
                    showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            }
            if (missing.isEmpty()) {
                // The grant lists every requested permission, since none are missing.
                if (activity instanceof PermissionCallback) {
                    ((PermissionCallback) activity).onPermissionGranted(requestCode, Arrays.asList(permissions));
                }
                return;
            }
            // Without a rationale text, the request goes out directly even when Android suggests
            // showing one.
            if (showRationale && rationale != null) {
                // Not cancelable, so the only way out of the dialog is OK, which always sends the
                // request.
                new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
                            }
                        }).show();
            } else {
                // Only the missing permissions are requested. The answer comes back to the
                // activity's onRequestPermissionsResult with this request code.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        }
    }

    /**
     * True for no permissions; stops at the first permission not held.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the user's answer on: granted when every permission was granted, else denied with
     * the ones refused.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (!(activity instanceof PermissionCallback)) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as denied. Android hands back empty arrays when the request
            // was interrupted, and then every permission is denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // One refusal is enough for onPermissionDenied, and the granted ones are then not
        // reported. For example, location granted and phone state refused gives a denial listing
        // only phone state.
        if (denied.isEmpty()) {
            ((PermissionCallback) activity).onPermissionGranted(requestCode, granted);
        } else {
            ((PermissionCallback) activity).onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * Tells why a permission is needed; the positive button opens the app's settings screen, whose
     * result comes back with SETTINGS_REQUEST_CODE.
     */
    public static void showPermissionDialog(final Activity activity, String message, int positiveText,
                                            int negativeText, List<String> permissions) {
        // Not cancelable. The negative button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in the system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    }
                })
                .setNegativeButton(negativeText, null).show();
    }
}
