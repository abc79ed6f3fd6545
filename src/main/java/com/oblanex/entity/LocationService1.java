/*
 * Runs as a started and bound Android service that requests a Baidu location every locTime
 * milliseconds and opens a notice screen when the device is inside the notice range of an active
 * reminder point. onCreate makes sure GreenDaoDBManager is initialised, then builds the location
 * client, registers the listener and a time-tick receiver, and starts locating. onStartCommand
 * binds to ProtectService and returns START_STICKY; when that connection drops, the callback
 * restarts and rebinds ProtectService, and onDestroy starts this service again. On each fix the
 * listener stores every point's distance and collects the active points that are in range into
 * nowIsRemindPointDatas. If any are found, it wakes the screen and opens NoticeActivity, blocking
 * further notices for ten seconds.
 */
package com.oblanex.entity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.example.demo.processproject.aidl.IProcessService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.oblanex.activity.NoticeActivity;
import com.oblanex.common.AppUtil;
import com.oblanex.service.ProtectService;
import com.oblanex.service.TimeChangeReceiver;

import java.util.List;

public class LocationService1 extends Service {
    private MyConn conn;
    private MyBinder binder;
    private LocationClient mLocClient;
    private TimeChangeReceiver mTimeReceiver;
    /**
     * Scan interval in milliseconds for setScanSpan. setLocTime changes only this field, so a new
     * value takes effect the next time an option is built in onCreate or startLocation.
     */
    private int locTime = 5000;
    /**
     * Bound to the looper of the thread that creates the service; it handles no messages and only
     * runs the delayed wake-lock release.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private LocationClientOption createLocationClientOption() {
        LocationClientOption locOption = new LocationClientOption();
        locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        locOption.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        locOption.setAddrType("all"); // 返回的定位结果包含地址信息
        locOption.setScanSpan(locTime); // 设置发起定位请求的间隔时间
        locOption.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        locOption.setOpenGps(true); // 打开gps
        locOption.setLocationNotify(false);// 设置是否当gps有效时按照1S1次频率输出GPS结果
        locOption.setIsNeedLocationDescribe(true); // 返回的定位结果包含位置语义化描述

        // 是否需要返回经纬度是否为周边的POI列表
        locOption.setIsNeedLocationPoiList(true);
        locOption.setIgnoreKillProcess(false);
        // 设置是否收集Crash信息
        locOption.SetIgnoreCacheException(false);
        locOption.setEnableSimulateGps(false);
        return locOption;
    }

    private void startLocation() {
        if (mLocClient != null) {
            mLocClient.setLocOption(createLocationClientOption());
            mLocClient.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service can start before any screen has run Initialization, and this makes the lists
        // exist before the first fix arrives.
        if (!GreenDaoDBManager.m_bInitialization) {
            GreenDaoDBManager.Initialization(this);
        }
        MyLocationListener1 myListener = new MyLocationListener1();
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.setLocOption(createLocationClientOption());
        mLocClient.registerLocationListener(myListener);
        binder = new MyBinder();
        if (null == conn) {
            conn = new MyConn();
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeReceiver=new TimeChangeReceiver();
        // Receives the system's minute tick while registered; onDestroy unregisters it.
        registerReceiver(mTimeReceiver, filter);
        startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTimeReceiver);
        mLocClient.stop();
        unbindService(conn);
        // Starting the service from its own onDestroy brings it back after it is stopped.
        Intent intent = new Intent(LocationService1.this, LocationService1.class);
        startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command binds again with the same conn object.
        bindService(new Intent(this, ProtectService.class), conn, Context.BIND_IMPORTANT);
        return START_STICKY;
    }

    /**
     * Sent on every fix that passes the guard and finds at least one point, whether or not a point
     * is in range.
     */
    protected void sendContentBroadcast() {
        Intent intent = new Intent();
        intent.setAction("location.finish.start.poi");
        sendBroadcast(intent);
    }

    public void setLocTime(int time) {
        locTime = time;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    // --------Binder------------
    class MyBinder extends IProcessService.Stub {

        /**
         * 返回服务名称
         */
        @Override
        public String getServiceName() {
            return "I am LocationService";
        }
    }

    class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("Info", "与ProtectService 连接成功" + getApplicationInfo().processName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Rebinds with the same conn, so a later disconnect runs this again.
            Toast.makeText(LocationService1.this, "LocationService被杀死", Toast.LENGTH_SHORT).show();

            // 重新启动 ProtectService
            startService(new Intent(LocationService1.this, ProtectService.class));
            // 重新绑定 ProtectService
            bindService(new Intent(LocationService1.this, ProtectService.class), conn, Context.BIND_IMPORTANT);

        }

    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener1 implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // noticeShowing stays true while a notice is up, so no new notice starts within that 10 s.
            if (location != null && !AppUtil.noticeShowing) {
                Log.i("TAG", "LocationService1");
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                List<RemindPointData1> arrRemindPointDatas = GreenDaoDBManager.getmArrRemindPointDatas();
                GreenDaoDBManager.getmArrRecordNoticeDatas();

                // With no points at all, the listener returns before the broadcast and before any
                // notice.
                if (arrRemindPointDatas == null || arrRemindPointDatas.size() == 0) {
                    return;
                }

                // Every point, active or not, gets its distance truncated to an int and stored on
                // the cached object; minRemindToRecord later copies it into the records.
                for (int i = 0; i < arrRemindPointDatas.size(); i++) {
                    RemindPointData1 point = arrRemindPointDatas.get(i);
                    point.setDistance((int) DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(point.getLatitude(),
                            point.getLongitude())));
                }
                List<RemindPointData1> arrData = GreenDaoDBManager.isArrRemindPointDatas;
                List<RemindPointData1> nowArrData = GreenDaoDBManager.nowIsRemindPointDatas;
                // Cleared and refilled in place, so the shared list object stays the same for
                // other readers.
                nowArrData.clear();

                if (arrData != null) {
                    for (int i = 0; i < arrData.size(); i++) {
                        RemindPointData1 point = arrData.get(i);
                        RecordNoticeData1 tempRecord = GreenDaoDBManager.getRecordNoticeByUUID(point.getUuid());
                        // An unmatched uuid yields a fresh, unfilled record, so its default range
                        // is used.
                        int noticeRange = tempRecord.getNoticeRange();
                        double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(point.getLatitude(), point.getLongitude()));

                        // Both ends are included, so a point exactly noticeRange away counts. The
                        // distance is recomputed here as a double rather than taken from the
                        // truncated stored value.
                        if (distance >= 0 && distance <= noticeRange) {
                            nowArrData.add(point);
                        }
                    }
                }

                sendContentBroadcast();
                if (nowArrData.size() != 0) {
                    AppUtil.noticeShowing = true;
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // The wake lock turns the screen on dimly so the notice is seen. The runnable
                    // posted below releases it after 10 seconds and clears noticeShowing.
                    final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
                    mWakelock.acquire();
                    Intent dialogIntent = new Intent(LocationService1.this, NoticeActivity.class);
                    // NEW_TASK is required to start an activity from a service context.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dialogIntent);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWakelock.release();
                            AppUtil.noticeShowing=false;
                        }
                    },10*1000);
                }

            }
        }
    }
}
