/*
 * Alarm screen shown over the lock screen. It wakes and unlocks the display, and marks every point
 * in GreenDaoDBManager.nowIsRemindPointDatas with type 0 and saves it. It then shows the points'
 * names, signals the data change and vibrates in a loop until the activity is destroyed.
 */
package com.oblanex.activity1;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.entity.GreenDaoDBManager;

public class TestActivity extends AppCompatActivity {

    private Vibrator vibrator;

    private void startVibration()
    {//手机震动 可以什么时候停住  和震动时长来控制
        // Durations in milliseconds alternate between waiting and vibrating, starting with a wait:
        // 1 s off, 1 s on, 1 s off, 1.5 s on, 1 s off, 2 s on. Repeat index 0 restarts the whole
        // pattern after each pass.
        long[] pattern = {1000,1000,1000,1500,1000,2000};
        // Cancelling first stops any pattern still running, so the new one does not start on top
        // of it.
        vibrator.cancel();
        vibrator.vibrate(pattern,0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点亮屏幕
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test);

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        TextView tv_info = (TextView)findViewById(R.id.tv_info);
        if (GreenDaoDBManager.nowIsRemindPointDatas!=null)
        {
            String pointName="";
            for (int i = 0; i < GreenDaoDBManager.nowIsRemindPointDatas.size(); i++) {
                GreenDaoDBManager.nowIsRemindPointDatas.get(i).setType(0);
                GreenDaoDBManager.updataRemindPointData(GreenDaoDBManager.nowIsRemindPointDatas.get(i));
                // Names are appended with no separator, so points "A" and "B" show as "AB".
                pointName=pointName+GreenDaoDBManager.nowIsRemindPointDatas.get(i).getPlaceName();
            }
            tv_info.setText(pointName);
            GreenDaoDBManager.NotifiyDatas(); //通知数据更新
            startVibration();
        }

    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Needed because the repeating pattern never ends on its own.
        vibrator.cancel();
    }
}
