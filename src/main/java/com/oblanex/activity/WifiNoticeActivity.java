package com.oblanex.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.common.AppUtil;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.WifiData1;

/**
 * Wi-Fi闹钟界面（界面逻辑）
 */
public class WifiNoticeActivity extends BaseActivity{

    private TextView memoText,nameText,typeText,timeFrameText,addressText;
    private Button knowButton;
    private WifiData1 wifiData = null;
    private String uuid;

    private Vibrator vibrator;
    private AudioManager audioManager;
    /**
     * Media volume before the alarm starts, restored by stopAlarm and onStop.
     */
    private int originalVolume;
    private int maxVolume;
    /**
     * Set by stopAlarm to end the volume ramp thread.
     */
    private volatile boolean stopRequested;

    /**
     * The looping alarm player: null when nothing could be played, and after onStop released it.
     */
    volatile MediaPlayer mediaPlayer;

    /**
     * 播放铃声
     * @param ringtone
     */
    private void playAlarm(String ringtone) {
        // 正在播放则先停止
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // A player still looping is stopped so two never sound together. (onStop releases the
            // player before onRestart calls startAlarm again.)
            mediaPlayer.stop();
        }
        mediaPlayer = MediaPlayer.create(this, Uri.parse(ringtone));
        // create returns null when the URI can't be played, so it falls back to the default
        // ringtone. With that unset or unplayable too, the alarm only vibrates.
        if (mediaPlayer == null && getDefaultRingtoneUri() != null) {
            // 闹铃铃声不可用，获取默认的铃声
            mediaPlayer = MediaPlayer.create(this, getDefaultRingtoneUri());
        }
        if (mediaPlayer == null) return;
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        // 逐步提高媒体音量
        if(originalVolume != 0){
            // Raises media volume one step per second from the original level. For example, with
            // original 5 and max 15, the volume reaches 15 after 10 s. This is skipped when media
            // volume is 0. It ends when stopAlarm is called or onStop drops this player.
            final MediaPlayer player = mediaPlayer;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int volume = originalVolume;
                    while (volume < maxVolume) {
                        if (stopRequested || player != mediaPlayer) {
                            break;
                        }else {
                        volume ++;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                }
            }).start();
        }

    }

    private Uri getDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 启动振动
     */
    private void startVibration(){

        //从下标0开始循环振动
        long [] pattern = {1000,1000,1000,1500,1000,2000};  // OFF/ON/OFF/ON...
        // Cancel any running pattern before starting a new one, for example when called again from
        // onRestart.
        vibrator.cancel();
        // Repeat index 0 loops the whole pattern: wait 1 s, vibrate 1 s, wait 1 s, vibrate 1.5 s,
        // wait 1 s, vibrate 2 s. That is a 7.5 s cycle.
        vibrator.vibrate(pattern, 0);
    }

    /**
     * 停止闹铃
     */
    public void stopAlarm(WifiData1 wifiData){
        stopRequested = true;
        //恢复媒体音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
        vibrator.cancel();
        if (mediaPlayer != null)
            mediaPlayer.stop();

        // One-time reminders are switched off and persisted, so they don't fire again.
        if(wifiData.getType().equals("提示一次")){
            wifiData.setRemindSwitch(false);
            GreenDaoDBManager.updataWifiData(wifiData);
            GreenDaoDBManager.NotifiyDatas();
        }

        AppUtil.wifiNoticeShown = false;
    }

    /**
     * 启动闹铃
     */
    public void startAlarm(){

        startVibration();
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
        // No notification sound set (silent): playAlarm falls back to the default ringtone.
        playAlarm(sound == null ? "" : sound.toString());

    }

    private void setupListeners(){
        startAlarm();
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlarm(wifiData);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        stopAlarm(wifiData);
        vibrator.cancel();
        if (mediaPlayer != null)
            mediaPlayer.stop();
        super.onBackPressed();
    }


    private void initViews(){
        audioManager=(AudioManager)this.getSystemService(this.AUDIO_SERVICE);
        // Read before any ramp starts so the user's level can be restored.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        addressText = (TextView)findViewById(R.id.id_tv_address_name);
        nameText = (TextView)findViewById(R.id.id_main_item_time1);
        memoText = (TextView)findViewById(R.id.id_main_item_remark);
        knowButton = (Button)findViewById(R.id.btn_stopAlarm_iknow);
        typeText = (TextView)findViewById(R.id.id_tv_remind_type);
        timeFrameText = (TextView)findViewById(R.id.id_main_item_time2);

        vibrator = (Vibrator)this.getSystemService(this.VIBRATOR_SERVICE);

        uuid = getIntent().getStringExtra("uuid");
        // Finds the record by the "uuid" extra. If several match, the last one wins.
        for(int i = 0 ; i < GreenDaoDBManager.getmArrWifiDatas().size(); i++){
            if(uuid.equals(GreenDaoDBManager.getmArrWifiDatas().get(i).getUuid())){
                wifiData =  GreenDaoDBManager.getmArrWifiDatas().get(i);
            }
        }

        addressText.setText("离开WIFI提醒");
        nameText.setText(wifiData.getName());
        memoText.setText(wifiData.getMemo());
        typeText.setText(wifiData.getType());

        String startTime = wifiData.getTimeFrame().split("-")[0];
        String endTime = wifiData.getTimeFrame().split("-")[1];
        timeFrameText.setText(formatTime(startTime)+ "-" +formatTime(endTime));





    }
    /**
     * Pads each part to two digits. For example, "7:5" becomes "07:05". The input must be "H:M".
     */
    private String formatTime(String time){
        String hour = time.split(":")[0];
        String minute = time.split(":")[1];
        if(Integer.valueOf(hour)<10){
            hour = "0" + hour;
        }
        if(Integer.valueOf(minute)<10){
            minute = "0" + minute;
        }

        return hour + ":"+ minute ;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Lets the alarm show over the lock screen, wake the display and keep it on while ringing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//锁屏时一直亮屏


        setContentView(R.layout.activity_wifi_notice);
        initViews();
        setupListeners();
    }


    @Override
    protected void onRestart() {
        // Resumes sound, volume ramp and vibration that onStop stopped when the user returns to the
        // screen.
        startAlarm();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        vibrator.cancel();
        // Released and dropped, which also ends its volume ramp, and the user's media volume is
        // restored.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
        super.onStop();
    }

}
