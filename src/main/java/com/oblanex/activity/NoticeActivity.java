package com.oblanex.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.oblanex.R;
import com.oblanex.adapter.NoticeAdapter;
import com.oblanex.common.AppUtil;
import com.oblanex.common.ItemSpacingDecoration;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;

import java.util.ArrayList;
import java.util.List;

//提醒界面
public class NoticeActivity extends BaseActivity {
    /**
     * Holds the one looping alarm player, or null when nothing could be played. playRingtone
     * replaces it, the confirm, skip and Home paths stop and release it before finishing, and
     * onDestroy releases it.
     */
    volatile MediaPlayer mediaPlayer;
    private RecyclerView recyclerView;
    private NoticeAdapter noticeAdapter;

    private Button confirmButton;
    private Button skipButton;

    private Vibrator vibrator;
    private AudioManager audioManager;
    private int originalVolume;
    private int maxVolume;


    /**
     * Set in onDestroy so the volume-ramp thread stops raising the volume once this screen is
     * gone.
     */
    private volatile boolean destroyed;
    private List<RecordNoticeData1> noticeList;

    /**
     * Starts the given ringtone looping. If MediaPlayer.create returns null for that URI, it uses
     * the default ringtone instead, and with neither playable it plays nothing. It then raises the
     * music stream one step per second, starting from the volume read in initViews.
     */
    private void playRingtone(String uriString) {
        // A player from an earlier call is released before the field is replaced, so two looping
        // players don't sound at once and the old one's native player is freed.
        if (mediaPlayer != null)
            mediaPlayer.release();

        mediaPlayer = MediaPlayer.create(this, Uri.parse(uriString));
        if (mediaPlayer == null && getDefaultRingtoneUri() != null) {
            // the uri could not be played. use system's default ringtone instead.
            mediaPlayer = MediaPlayer.create(this, getDefaultRingtoneUri());
        }
        if (mediaPlayer == null) return;

        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        // raise the volume step by step, once a second
        final MediaPlayer player = mediaPlayer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ramp starts at the volume captured when the screen opened, and onDestroy
                // restores that same value. At one step per second, the time to reach the maximum
                // grows with the gap between the two values. A later call's ramp takes over.
                int i = originalVolume;
                while (i < maxVolume && !destroyed && player == mediaPlayer) {
                    i++;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_PLAY_SOUND);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Shows every stored notice whose uuid matches a currently due remind point. The uuids are
     * deduplicated first, so a notice is added only once even when several due points share its
     * uuid. With no due points the list is empty, and refreshNotices then plays nothing.
     */
    private void loadNoticeList() {
        List<String> uuids = new ArrayList<>();

        for (int i = 0; i < GreenDaoDBManager.nowIsRemindPointDatas.size(); i++) {
            String uuid = GreenDaoDBManager.nowIsRemindPointDatas.get(i).getUuid();
            if (!uuids.contains(uuid)) uuids.add(uuid);
        }

        noticeList = new ArrayList<>();

        // 把符合的时刻加入通知项
        for (int i = 0; i < GreenDaoDBManager.getmArrRecordNoticeDatas().size(); i++) {
            for (int j = 0; j < uuids.size(); j++) {
                if (uuids.get(j).equals(GreenDaoDBManager.getmArrRecordNoticeDatas().get(i).getUuid())) {
                    noticeList.add(GreenDaoDBManager.getmArrRecordNoticeDatas().get(i));
                }
            }
        }

        noticeAdapter = new NoticeAdapter(this, R.layout.item_notice_recyclerview, noticeList);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(10));


        recyclerView.setAdapter(noticeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        noticeAdapter.notifyDataSetChanged();

        // The vibrator is fetched here rather than in initViews. The click listeners and
        // startVibration rely on this method having run first.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void setupClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < noticeList.size(); i++) {
                    RecordNoticeData1 notice = noticeList.get(i);
                    // One-off notices (repeat type 0) have their reminder switch turned off.
                    // Repeating ones only clear the current switch and keep the reminder switch
                    // on.
                    if (notice.getRepeatType() == 0) {
                        notice.setRemindSwitch(false);
                        GreenDaoDBManager.updataRecordNoticeData(notice);
                    } else {
                        notice.setCurrentSwitch(false);
                        GreenDaoDBManager.updataRecordNoticeData(notice);
                    }
                }
                vibrator.cancel();
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                GreenDaoDBManager.nowIsRemindPointDatas.clear();
                GreenDaoDBManager.NotifiyDatas();
                finish();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < GreenDaoDBManager.nowIsRemindPointDatas.size(); i++) {
                    RemindPointData1 remindPointData = GreenDaoDBManager.nowIsRemindPointDatas.get(i);
                    // Skip writes type 0 back for each due point and leaves the notices' switches
                    // untouched.
                    remindPointData.setType(0);
                    GreenDaoDBManager.updataRemindPointData(remindPointData);
                }
                GreenDaoDBManager.nowIsRemindPointDatas.clear();
                GreenDaoDBManager.NotifiyDatas();
                vibrator.cancel();
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                finish();
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.id_notice_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        confirmButton = (Button) findViewById(R.id.btn_stopAlarm_iknow);
        skipButton = (Button) findViewById(R.id.btn_stopAlarm_skip);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void startVibration() {
        // Repeat index 0 loops the whole pattern until cancel(). The cycle is: wait 1 s, buzz 1 s,
        // wait 1 s, buzz 1.5 s, wait 1 s, buzz 2 s, which is 7.5 s in all.
        long[] pattern = {1000, 1000, 1000, 1500, 1000, 2000}; // 停止 开启 停止 开启
        // Cancelling first restarts the pattern from the beginning when this is called more than
        // once.
        vibrator.cancel();
        vibrator.vibrate(pattern, 0);
    }

    private Uri getDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Runs on every onResume and returns early when no notices are due. Each playRingtone call
     * replaces the player, so only the last ringtone started keeps sounding. Vibration starts
     * after the loop whatever the notices' shake flags say.
     */
    public void refreshNotices() {
        if (noticeList == null || noticeList.isEmpty()) return;

        noticeAdapter.setItems(noticeList);
        recyclerView.setAdapter(noticeAdapter);
        noticeAdapter.notifyDataSetChanged();

        for (int i = 0; i < noticeList.size(); i++) {
            String uri = noticeList.get(i).getRingUri();
            playRingtone(uri == null ? "" : uri);
            if (noticeList.get(i).getShake())
                startVibration();
        }
        startVibration();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("jdoe", "NoticeActivity onCreate");
        Window window = getWindow();
        // 解锁并点亮屏幕，保持常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 在锁屏界面的上面显示
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 点亮屏幕并保持常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_notify);

        // Order matters. initViews finds the recycler view and reads the volumes, loadNoticeList
        // fills that view and fetches the vibrator, and the listeners use both.
        initViews();
        loadNoticeList();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Set before the volume is restored, so the ramp thread stops at its next check instead of
        // raising the volume again.
        destroyed = true;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
        // Left without the buttons (or destroyed by the system), the alarm must not go on sounding.
        vibrator.cancel();
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
        AppUtil.noticeShowing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the reminder is left only through the buttons or Home.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {

            // Home marks the due points with type 0 like skip does, then stops playback and
            // finishes.
            for (int i = 0; i < GreenDaoDBManager.nowIsRemindPointDatas.size(); i++) {
                RemindPointData1 remindPointData = GreenDaoDBManager.nowIsRemindPointDatas.get(i);
                remindPointData.setType(0);
                GreenDaoDBManager.updataRemindPointData(remindPointData);
            }

            GreenDaoDBManager.nowIsRemindPointDatas.clear();
            GreenDaoDBManager.NotifiyDatas();
            vibrator.cancel();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        // Home never reaches onKeyDown; the user leaving by Home (or Recents) takes its path.
        onKeyDown(KeyEvent.KEYCODE_HOME, null);
        super.onUserLeaveHint();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNotices();
    }


}
