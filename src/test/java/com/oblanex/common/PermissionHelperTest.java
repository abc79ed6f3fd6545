/*
 * Drives PermissionHelper's request and result path under Robolectric, using a test activity that
 * is also the callback. The shadow records the system request, and a result fed back through
 * onRequestPermissionsResult shows which callback fires and with which permissions. The second
 * test then opens the helper's dialog for the refused permission and follows its positive button
 * to the app-details settings screen.
 */
package com.oblanex.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * The result arrays passed back are matched to these permissions by index: a denial in the
     * second slot is reported as READ_PHONE_STATE.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /**
     * Keeps the last callback as "granted <code>" or "denied <code>", together with the list it
     * was given, so tests can assert on both.
     */
    public static class AskingActivity extends Activity implements PermissionHelper.PermissionCallback {
        String answer;
        List<String> answered;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because the support AlertDialog shown later
            // needs an AppCompat theme in order to inflate.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPermissionGranted(int code, List<String> permissions) {
            answer = "granted " + code;
            answered = permissions;
        }

        @Override
        public void onPermissionDenied(int code, List<String> permissions) {
            answer = "denied " + code;
            answered = permissions;
        }
    }

    private AskingActivity ask(AskingActivity activity) {
        // Every test uses the same request: both permissions, a rationale text and request code
        // 100. The callbacks echo that code back.
        PermissionHelper.with(activity).permissions(PERMISSIONS).rationale("需要定位权限").requestCode(100).request();
        return activity;
    }

    @Test
    public void allGrantedIsGranted() {
        AskingActivity activity = Robolectric.setupActivity(AskingActivity.class);
        ask(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The helper must pass the permissions through to the system request unchanged and in the
        // same order.
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        PermissionHelper.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("granted 100", activity.answer);
    }

    @Test
    public void aRefusalIsDeniedAndItsDialogOpensTheAppSettings() {
        // The result is injected directly here with code 100, instead of being read back from the
        // recorded request.
        AskingActivity activity = ask(Robolectric.setupActivity(AskingActivity.class));
        PermissionHelper.onRequestPermissionsResult(activity, 100, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("denied 100", activity.answer);
        // Only the refused permission is reported, and the answer is "denied", so a partial grant
        // counts as a denial.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), activity.answered);

        PermissionHelper.showPermissionDialog(activity, "电话权限", android.R.string.ok, android.R.string.cancel,
                activity.answered);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so anything the click posted has taken effect before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result, and the test pins its request code exactly.
        assertEquals(16061, settings.requestCode);
    }
}
