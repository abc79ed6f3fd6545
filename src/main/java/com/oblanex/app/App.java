/*
 * Application object that sets up the app's shared services once per launch. The constructor
 * prepares the app directory and starts a crash-file upload. In the main process only, onCreate
 * initialises the map SDK and database, counts launches in Preferences, resolves the distribution
 * channel, and opens the static StatDb. It then records startup and device events and starts
 * StatThread, which commits statistics about once a second and uploads them on a schedule that
 * depends on the launch count. onTerminate records shutdown, closes the statistics database and
 * saves settings, and other classes reach this state through getInstance, getSetting and getStat.
 */
package com.oblanex.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.oblanex.R;
import com.oblanex.activity.BaseActivity;
import com.oblanex.common.AppUtil;
import com.oblanex.common.Callbacks;
import com.oblanex.common.CrashHandler;
import com.oblanex.common.DeviceInfo;
import com.oblanex.common.Preferences;
import com.oblanex.common.StatDb;
import com.oblanex.common.ToastHelper;
import com.oblanex.entity.GreenDaoDBManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class App  extends Application {
    /**
     * Weak, so holding the current activity here does not keep it from being collected once it
     * finishes.
     */
    public static WeakReference<BaseActivity> m_RefActEx;
    private static final String TAG = "AppMain";

    private static App m_Instance;
    /**
     * Created when the class loads, before onCreate opens it, so every App instance shares one
     * statistics database file under AppUtil.appDir.
     */
    private static  StatDb m_stat=new StatDb(AppUtil.appDir+"stat.db");

    private Context mContext=null;
    private Preferences mSetting=new Preferences();
    private UUID m_DeviceID;

    private StatThread m_thdStat = new StatThread();

    private InternalHandler mHandler;

    /**
     * Set when the object is constructed; onCreate subtracts it from the time after its startup
     * work to report App.Startup.Time.
     */
    private long m_lAppStartTime = System.currentTimeMillis();

    public App()
    {
        // Set before onCreate runs, so getInstance returns this object from the moment it exists.
        m_Instance=this;

        File pathTemp = new File(AppUtil.appDir);
        boolean bCreatePathRet = true;
        if (!pathTemp.exists())
        {
           bCreatePathRet=pathTemp.mkdirs();
        } else if (!pathTemp.isDirectory()) {
            // A plain file at the directory's path is deleted and replaced with a directory. The
            // result is true only if both the delete and mkdirs succeed.
            bCreatePathRet=pathTemp.delete();
            bCreatePathRet=pathTemp.mkdirs() && bCreatePathRet;
        }
        if (!bCreatePathRet) {
            Log.e(TAG,"Create AppPath failed!");
        }

        // Runs on its own thread so the constructor returns without waiting for the crash-file
        // upload.
        new Thread(new Runnable() {
            public void run() {
                CrashHandler.uploadCrashFiles();
            }
        }).start();
    }


    /**
     * Scans the running processes for the given pid and returns that process's name, or null if
     * the list is unavailable or no entry matches.
     */
    public static String GetProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = am.getRunningAppProcesses();

        if (runningAppProcessesList != null)
        {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessesList)
            {
                if (processInfo.pid == pid)
                {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public static App getInstance()
    {
        // Returns the existing instance; only if none exists yet does it build a new App, whose
        // constructor then stores itself in m_Instance.
        return m_Instance == null ? new App() : m_Instance;
    }


    /**
     * After normal dispatch, runs any Callbacks.Callback carried in msg.obj, on the thread whose
     * looper was current when onCreate created the handler.
     */
    private static class InternalHandler extends Handler
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
            if (msg.obj != null && msg.obj instanceof Callbacks.Callback)
            {
                Callbacks.Callback cb = (Callbacks.Callback) msg.obj;
                cb.run();
            }
        }
    }

    /**
     * Requires onCreate to have run, since mHandler is only assigned there.
     */
    private void sendNotify(Callbacks.Callback cb)
    {
        Message msg = Message.obtain();
        msg.obj = cb;
        mHandler.sendMessage(msg);
    }

    /**
     * Background loop in which i counts completed rounds of about one second each, and each round
     * commits statistics. If App.Startup.Times is not 1, it uploads once at start. While that
     * count is at most 3, it also uploads at rounds 3, 10, 30 and 60.
     */
    private class StatThread extends Thread
    {

        private boolean m_bStopCmd   = false;

        public StatThread()
        {
            super("StatThread");
        }

        public void run()
        {
            Preferences setting = App.getInstance().getSetting();
            StatDb stat = App.getInstance().getStat();

            // onCreate increments the launch count before starting this thread. The first launch
            // therefore stores 1 and skips this upload, while the second stores 2 and uploads at
            // once.
            if (setting.getInt("App.Startup.Times", 1) != 1)
            {
                stat.upload();
            }

            outer:
            for (int i = 0; !m_bStopCmd; )
            {
                stat.commit();

                if ( setting.getInt("App.Startup.Times", 1) <= 3 )
                {
                    // On a third launch, with i as finished rounds, uploads happen roughly 3, 10,
                    // 30 and 60 seconds after the thread starts; from the fourth launch on only
                    // the start upload remains.
                    int[] uploadRounds = {3, 10, 30, 60};
                    for(int round : uploadRounds)
                    {
                        if(round == i)
                        {
                            stat.upload();
                        }
                    }
                }

                // 每轮约等待1秒
                int nTimes = 0;
                while( nTimes < 10 )
                {
                    try
                    {
                        sleep(100);
                    }
                    catch(InterruptedException e)
                    {
                        Log.d(TAG, "StatUploadThreadInterrupt");
                        // Restarting the outer loop skips the i++ below, so an interrupted or
                        // failed sleep repeats the commit without advancing the round count.
                        continue outer;
                    }
                    catch(Exception e)
                    {
                        Log.e(TAG, "StatCommitException");
                        continue outer;
                    }
                    // Checked after every 100 ms sleep, so stopSync takes effect within about 100
                    // ms; breaking still reaches i++, and the outer condition then ends the
                    // thread.
                    if (m_bStopCmd)
                    {
                        break;
                    }
                    nTimes = nTimes + 1;
                }
                i++;
            }
        }

        /**
         * Only sets the flag; the thread exits at its next check, not when this method returns.
         */
        public void stopSync()
        {
            m_bStopCmd = true;
        }
    }

    public Preferences getSetting(){ return  mSetting;}
    public StatDb getStat(){ return  m_stat;}

    public Context getmContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        this.mContext=getApplicationContext();
        mHandler =new InternalHandler();
        CrashHandler.getInstance().init(this);
        // Needed because Android creates the Application object in every process of the app.
        String processName=GetProcessName(this, android.os.Process.myPid());

       // Initialisation runs only in the main process "com.oblanex". Other processes, or a null
       // name, skip it.
       if (processName!=null&&processName.equals("com.oblanex")) {

            SDKInitializer.initialize(getApplicationContext());
            //数据库 的初始化
            GreenDaoDBManager.Initialization(getApplicationContext());
            if (!AppUtil.isNetworkAvailable(this)) {
                ToastHelper.showToast(this, getString(R.string.no_network));
            }
            mSetting.load();
            // Reads with default 0, so the first launch stores 1, the count StatThread uses to
            // decide when to upload.
            mSetting.putInt("App.Startup.Times", mSetting.getInt("App.Startup.Times",0)+1);
            try {
                AppUtil.distributeChannel = mSetting.getInt("App.DistributeChannel", -1);
                // -1 means no channel has been saved yet, so the manifest meta-data is read once
                // and the result is then kept in the settings.
                if (AppUtil.distributeChannel == -1) {
                    // Bundle.getInt returns 0 for a missing key. If metaData is null, the
                    // exception is swallowed, distributeChannel stays -1 and nothing is saved.
                    AppUtil.distributeChannel = getPackageManager().getApplicationInfo(
                            getApplicationInfo().packageName, PackageManager.GET_META_DATA).metaData.getInt("DISTRIBUTE_CHANNEL");
                    // A manifest value of -1 is stored as 0 so that the next launch does not read
                    // the meta-data again.
                    if (AppUtil.distributeChannel == -1)
                        AppUtil.distributeChannel = 0;
                    mSetting.putInt("App.DistributeChannel", AppUtil.distributeChannel);
                }
            } catch (Exception e) {}
            m_stat.open();
            m_stat.setHandler(new StatDb.DefaultHandler());
            m_stat.addEvent("App.Startup");
            try {
                // The loaded id is rebuilt from its string form, and in debug builds a mismatch
                // between the two is logged.
                UUID uuid = AppUtil.loadDeviceUuid();
                if(uuid != null) {
                    m_DeviceID = UUID.fromString(uuid.toString());
                    if(AppUtil.debugEnabled && m_DeviceID.compareTo(uuid) != 0)
                        Log.e("LocationRemind.Exception", "UUID fromString and toString not match!");
                }
            } catch (Exception e) {
                Log.e("LocationRemind.Exception", "");
                m_DeviceID = null;
            }
            // A missing or unreadable id is replaced by a fresh random one, which is saved and
            // reported with Device.New events. A loaded id is reported with the same fields under
            // Device.Join.
            if(m_DeviceID == null) {
                m_DeviceID = UUID.randomUUID();
                AppUtil.saveDeviceUuid(m_DeviceID);
                m_stat.addEventValue("Device.New", m_DeviceID.toString());
                m_stat.addEvent("Device.New.CPU.Name." + DeviceInfo.getCpuInfo()[0]);
                m_stat.addEvent("Device.New.CPU.Cores." + DeviceInfo.getCpuCores());
                m_stat.addEvent("Device.New.CPU.CoreFreq." + DeviceInfo.getCpuFreq());
                m_stat.addEvent("Device.New.MaxStorageSizeGB." + DeviceInfo.toGigabytes((DeviceInfo.getStorageSizes()[0])));
                // The current-size figure here and in the Join branch is the difference between
                // the first two entries of getStorageSizes, converted to gigabytes.
                m_stat.addEvent("Device.New.CurrentStorageSizeGB." + DeviceInfo.toGigabytes((DeviceInfo.getStorageSizes()[0] - DeviceInfo.getStorageSizes()[1])));
                m_stat.addEvent("Device.New.Manufactor." + DeviceInfo.getManufacturer());
                m_stat.addEvent("Device.New.DeviceName." + DeviceInfo.getDeviceName());
                m_stat.addEvent("Device.New.OSVersion." + DeviceInfo.getOsVersion());
                m_stat.addEvent("Device.New.Resolution." + DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight());
                m_stat.addEvent("App.New.Version." + AppUtil.appVersion);
            } else {
                m_stat.addEventValue("Device.Join", m_DeviceID.toString());
                m_stat.addEvent("Device.Join.CPU.Name." + DeviceInfo.getCpuInfo()[0]);
                m_stat.addEvent("Device.Join.CPU.Cores." + DeviceInfo.getCpuCores());
                m_stat.addEvent("Device.Join.CPU.CoreFreq." + DeviceInfo.getCpuFreq());
                m_stat.addEvent("Device.Join.MaxStorageSizeGB." + DeviceInfo.toGigabytes(DeviceInfo.getStorageSizes()[0]));
                m_stat.addEvent("Device.Join.CurrentStorageSizeGB." + DeviceInfo.toGigabytes((DeviceInfo.getStorageSizes()[0] - DeviceInfo.getStorageSizes()[1])));
                m_stat.addEvent("Device.Join.Manufactor." + DeviceInfo.getManufacturer());
                m_stat.addEvent("Device.Join.DeviceName." + DeviceInfo.getDeviceName());
                m_stat.addEvent("Device.Join.OSVersion." + DeviceInfo.getOsVersion());
                m_stat.addEvent("Device.Join.Resolution." + DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight());
                m_stat.addEvent("App.Join.Version." + AppUtil.appVersion);
            }
            // Started only after m_stat is opened, since the thread commits to it from its first
            // round.
            m_thdStat.start();
            // Measured from object construction, so it covers the constructor, map SDK, database
            // and statistics setup, and the device events above.
            m_stat.addEventTime("App.Startup.Time",System.currentTimeMillis()-m_lAppStartTime);
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Added before close so that the event reaches the statistics database while it is still
        // open.
        m_stat.addEvent("App.Shutdown");
        m_stat.close();
        mSetting.save();
        super.onTerminate();
    }

    public void setCurrentActivity(BaseActivity ba)
    {
        m_RefActEx = new WeakReference<BaseActivity>(ba);
    }



}
