/*
 * Initial ring name, URI and shake flag arrive as intent extras and seed the name label, the
 * switch and the adapter's marked row. Tapping a row replaces the held name and URI and plays that
 * ring once through a new preview player. The shake switch writes its state straight into
 * AppUtil.dataManager. Both exits, the toolbar arrow and the back key, return whatever the fields
 * hold when the user leaves; only the arrow also stores the name and URI in AppUtil.dataManager.
 */
package com.oblanex.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.adapter.RingAdapter;
import com.oblanex.app.App;
import com.oblanex.common.AppUtil;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.view.SwitchButton;

import java.io.IOException;

/**
 * Lets the user pick a ringtone from the stored list and toggle vibration. The choice goes back to
 * the caller with result code 1001, under the extras "name", "uri" and "shake".
 */
public class RingSettingActivity extends BaseActivity {
    /**
     * Name of the chosen ring; null when the caller passed no "name" extra and no row has been
     * tapped.
     */
    String ringName;
    /**
     * Chosen ring URI as a string, so it can go straight into the result extras; null under the
     * same conditions as ringName.
     */
    String ringUri;
    boolean shakeEnabled;
    /**
     * Player for the last tapped row; null before any tap or when the last tap's URI could not be
     * opened.
     */
    MediaPlayer previewPlayer;
    TextView nameText;
    private Toolbar toolbar;
    private RecyclerView ringRecycler;
    private RingAdapter ringAdapter;
    private SwitchButton shakeSwitch;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_ring_setting_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = (TextView) findViewById(R.id.id_toolbar_title);
        title.setText(getResources().getString(R.string.page_name_ring_setting));

        ringRecycler = (RecyclerView) findViewById(R.id.id_remind_setting_ring_recyclerview_systemring);
        nameText = (TextView) findViewById(R.id.id_remind_setting_ring_name);
        shakeSwitch = (SwitchButton) findViewById(R.id.id_remind_setting_ring_switchButton);

    }

    private void initData() {
        Intent intent = getIntent();
        ringName = intent.getStringExtra("name");
        ringUri = intent.getStringExtra("uri");
        // Vibration is on unless the caller explicitly passes false.
        shakeEnabled = intent.getBooleanExtra("shake", true);

        // With no name extra the label keeps its layout text.
        if (ringName != null)
            nameText.setText(ringName);
        shakeSwitch.setChecked(shakeEnabled);

        // The current ring name is handed to the adapter so it can mark the matching row as
        // selected.
        ringAdapter = new RingAdapter(this, R.layout.item_remind_setting_ring, GreenDaoDBManager.getM_RingList(), ringName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ringRecycler.setLayoutManager(layoutManager);
        ringRecycler.setHasFixedSize(true);
        ringRecycler.setAdapter(ringAdapter);
    }

    private void setupListeners() {
        ringAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                App.getInstance().getStat().addEvent("UI.Click.RemindSettingActivity.select_ring");
                // The previous preview is stopped and released first, so quick taps never leave
                // two previews sounding together.
                if (previewPlayer != null) {
                    previewPlayer.stop();
                    previewPlayer.release();
                }

                // 更新选中标记，选中现在的这个。
                ringAdapter.selectItem(view, position);
                Uri uri = ringAdapter.getItem(position).mUri;
                ringName = ringAdapter.getItem(position).strRingName;
                // Calls toString on the row's URI, so every row's mUri must be non-null.
                ringUri = uri.toString();
                nameText.setText(ringName);

                previewPlayer = MediaPlayer.create(RingSettingActivity.this, uri);
                // A ring that cannot be opened (its file deleted, say) stays chosen, with no preview.
                if (previewPlayer == null) return;
                // Unlike the alarm screen, the preview plays through once and stops.
                previewPlayer.setLooping(false);
                // Exceptions from prepare are only printed; start is still called afterwards.
                try {
                    previewPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                previewPlayer.start();
            }
        });

        ringAdapter.setOnItemClickListener(new RingAdapter.RingAdapterListener() {
        });

        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.getInstance().getStat().addEvent("UI.Click.Check.RingSettingActivity.shake_state");
                // Written to the shared data manager at once as well as to the result intent.
                AppUtil.dataManager.shake = isChecked;
                shakeEnabled = isChecked;
                // A 200 ms buzz gives feedback only when vibration is switched on; switching it
                // off is silent.
                if (shakeEnabled) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.cancel();
                    vibrator.vibrate(200L);
                }
            }
        });

        //toolbar设置返回按钮的监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getStat().addEvent("UI.Click.RingSettingActivity.back");
                Intent data = new Intent();
                data.putExtra("name", ringName);
                data.putExtra("uri", ringUri);
                data.putExtra("shake", shakeEnabled);
                // Only this exit writes name and URI into AppUtil.dataManager; the back-key path
                // just returns them in the intent.
                AppUtil.dataManager.ringName=ringName;
                AppUtil.dataManager.ringUri=ringUri;
                // Result code 1001 is sent whatever happened, so the caller also gets it when
                // nothing changed; then name and uri may be null.
                setResult(1001, data);
                finish();
            }
        });
    }


    /**
     * The back key returns the same three extras as the toolbar arrow but leaves
     * AppUtil.dataManager's ring fields untouched.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("name", ringName);
        data.putExtra("uri", ringUri);
        data.putExtra("shake", shakeEnabled);
        setResult(1001, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remind_setting_ring);
        initViews();
        initData();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // A preview still playing stops with the screen.
        if (previewPlayer != null)
            previewPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
