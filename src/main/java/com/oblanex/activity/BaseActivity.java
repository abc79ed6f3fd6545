/*
 * Base class for the app's screens. It holds the list of runtime permissions the app asks for.
 * Each time a screen comes to the front, it records that screen with App as the current activity,
 * so App always points at the screen the user last saw.
 */
package com.oblanex.activity;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;

import com.oblanex.app.App;

/**
 * The screens' base. The resumed screen is the app's current activity.
 */
public class BaseActivity extends AppCompatActivity {
    // The permissions the app asks for at start; MainActivity has a denial text for each.
    protected final String[] requiredPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setCurrentActivity(this);
    }
}
