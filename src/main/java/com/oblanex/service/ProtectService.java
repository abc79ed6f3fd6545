/*
 * Keeps LocationService1 running by binding to it with BIND_IMPORTANT each time this service is
 * started, and by starting and rebinding it when that binding drops. Clients that bind to this
 * service get a ProtectBinder, an IProcessService stub that reports a fixed name. The single
 * connection created in onCreate is reused for every bind and for the unbind in onDestroy.
 */
package com.oblanex.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.example.demo.processproject.aidl.IProcessService;
import com.oblanex.entity.LocationService1;

public class ProtectService extends Service {
    private ProtectBinder binder;
    private LocationServiceConnection connection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ProtectBinder();
        if (connection == null) {
            connection = new LocationServiceConnection();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intentService = new Intent(ProtectService.this,
                LocationService1.class);

        bindService(intentService, connection, Context.BIND_IMPORTANT);

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and so binds again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(connection);
    }

    class LocationServiceConnection implements ServiceConnection {

        /**
         * 当被绑定的LocationService 1被杀死时候执行
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

            Toast.makeText(ProtectService.this, "LocationService1被杀死", Toast.LENGTH_SHORT).show();

            Intent setIntent = new Intent(ProtectService.this, LocationService1.class);
            // Starting the service before rebinding keeps it running as a started service, not
            // only while something is bound to it.
            startService(setIntent);

            Intent intentService = new Intent(ProtectService.this,
                    LocationService1.class);
            bindService(intentService, connection, Context.BIND_IMPORTANT);


        }

        /**
         * 当被绑定的程序被开启的时候
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i("Info",
                    "与LocationService1连接成功" + getApplicationInfo().processName);
        }

    }

    /**
     * 绑定到本服务时返回的Binder
     */
    class ProtectBinder extends IProcessService.Stub {


        @Override
        public String getServiceName() {
            // Fixed string returned over the AIDL interface to any bound client.
            return "I am ProtectService";
        }

    }

}
