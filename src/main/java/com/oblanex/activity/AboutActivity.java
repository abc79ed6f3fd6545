/*
 * Shows the About screen: a toolbar whose own TextView carries the page name, an up arrow that
 * closes the screen, and the installed version name with a "v" prefix. onCreate inflates the
 * layout before the three setup steps look up views. setupToolbar must run before
 * setupBackNavigation, which uses the toolbar it stores.
 */
package com.oblanex.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.oblanex.R;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_remind_toolbar);
        // The built-in title is blanked so that only the TextView found below shows the page name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title_txt = (TextView) findViewById(R.id.id_toolbar_title);
        title_txt.setText(getResources().getString(R.string.page_name_about));
    }

    private void showVersion() {
        loadVersionName();
    }

    private void setupBackNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A null or empty name returns early and leaves the version view as the layout has it. If the
     * lookup throws, versionName stays "" and the view shows just "v". A name of "1.4.2" is shown
     * as "v1.4.2".
     */
    private void loadVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return;
            }
        } catch (Exception ignored) {
        }
        StringBuffer sb_versionName = new StringBuffer();
        sb_versionName.append("v").append(versionName);
        TextView tv_version = (TextView) findViewById(R.id.id_version_id);
        tv_version.setText(sb_versionName.toString());
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_about);
        setupToolbar();
        showVersion();
        setupBackNavigation();
    }
}
