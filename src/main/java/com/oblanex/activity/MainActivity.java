/*
 * Runs the main screen: one RecyclerView of saved WiFi entries followed by reminder records, a
 * navigation drawer, and an add popup that opens the WiFi or reminder editor. onCreate builds the
 * views, requests permissions with code 100 and queues an update check. The list, item clicks,
 * receivers and both services are set up only after permissions are granted, through
 * onPermissionGranted or onActivityResult. Resumes, restarts and location broadcasts reload the
 * lists from GreenDaoDBManager, and a broadcast also restores the saved scroll spot. Record edits
 * reach RemindSettingActivity through static AppUtil fields as well as intent extras.
 */
package com.oblanex.activity;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblanex.R;
import com.oblanex.adapter.ReminderAdapter;
import com.oblanex.app.App;
import com.oblanex.common.AppUtil;
import com.oblanex.common.Callbacks;
import com.oblanex.common.ItemSpacingDecoration;
import com.oblanex.common.PermissionHelper;
import com.oblanex.common.ToastHelper;
import com.oblanex.common.UpdateChecker;
import com.oblanex.data.CycleType;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.LocationService1;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.service.ProtectService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, ReminderAdapter.Host, PermissionHelper.PermissionCallback {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ReminderAdapter listAdapter;
    /**
     * Adapter position and pixel top of the first attached row, taken in onScrollStateChanged and
     * replayed by restoreScroll after a location broadcast refresh.
     */
    private int savedScrollTop = 0;
    private int savedScrollPosition = 0;

    private Toolbar toolbar;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Placeholder that updateEmptyView shows only while both the WiFi list and the record list are
     * empty or null.
     */
    public FrameLayout placeholderLayout;

    private TextView addButton;

    /**
     * Counts the refreshes done by LocationReceiver; it is only written to the log.
     */
    private int serviceCounter = 0;
    private App app = null;
    private PopupWindow popupWindow;
    private MessageHandler handler = new MessageHandler();
    /**
     * Sent as the "current_type" extra when a record is opened, unless fromSettings is set; no
     * method in this class reassigns it.
     */
    private int currentType = CycleType.TYPE_DEFAULT;
    /**
     * While true, opening a record sends CycleType.TYPE_SETTING instead of currentType; each
     * onRestart sets it back to false.
     */
    private boolean fromSettings = false;

    /**
     * The callback rides in msg.obj and MessageHandler runs it.
     */
    private void postTask(Callbacks.Callback cb) {
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = cb;
        handler.sendMessage(msg);
    }

    /**
     * Returns the same list object, unchanged and not copied. Callers pass the DB manager's list
     * through a raw (ArrayList) cast, and this signature gives it the ArrayList<RecordNoticeData1>
     * type without checking its elements.
     */
    static public ArrayList<RecordNoticeData1> asRecordList(
            ArrayList<RecordNoticeData1> rList) {
        return rList;
    }

    /**
     * recyclerView must already be set by initViews. The adapter created here is needed by
     * initServices.
     */
    private void initRecordList() {
        listAdapter = new ReminderAdapter(this);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
        recyclerView.setAdapter(listAdapter);

        // minRemindToRecord runs before every read of the two lists, here and in onRestart,
        // onResume and LocationReceiver.
        GreenDaoDBManager.minRemindToRecord();
        // WiFi entries go first and notices second. The click handler in initServices maps
        // positions on that basis, so positions below the WiFi count are WiFi rows.
        listAdapter.setData(GreenDaoDBManager.getmArrWifiDatas(),
                asRecordList((ArrayList) GreenDaoDBManager.getmArrRecordNoticeDatas()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        // Called after setData so the placeholder matches the lists just loaded.
        updateEmptyView();
    }

    private void initViews() {
        // updateWifiBssid runs here, so AppUtil.wifiBssid is refreshed each time this screen is
        // created.
        initPopupWindow();
        updateWifiBssid();
        toolbar = (Toolbar) findViewById(R.id.id_main_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        placeholderLayout = (FrameLayout) findViewById(R.id.zhanwei_framelayout);
        addButton = (TextView) findViewById(R.id.btn_add_data);

        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.id_main_recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getChildAt(0) is the first laid-out row, which may be partly scrolled off, so
                // its top can be negative. With row 5 scrolled 30 px past the top, position 5 and
                // top -30 are saved. With no rows, nothing is saved.
                View topView = layoutManager.getChildAt(0);
                if (topView != null) {
                    savedScrollTop = topView.getTop();
                    savedScrollPosition = layoutManager.getPosition(topView);
                }
            }
        });
    }

    private void initPopupWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popupwindow_add_wifi_or_location,
                null);
        LinearLayout tv_add_wifi = (LinearLayout) popupWindow_view.findViewById(R.id.tv_add_wifi);
        LinearLayout tv_add_location = (LinearLayout) popupWindow_view.findViewById(R.id.tv_add_location);
        popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getStat().addEvent("UI.Click.MainAct.add_record");
                Intent intent = new Intent();
                // AppUtil.reset runs before each RemindSettingActivity launch for a new record.
                // The list click handler also calls it, and then fills AppUtil.recordNoticeData
                // and remindPoints.
                AppUtil.reset();
                intent.setClass(MainActivity.this, RemindSettingActivity.class);
                startActivity(intent);
                // For both choices, the popup is dismissed after the new screen is requested.
                popupWindow.dismiss();
            }
        });
        tv_add_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, WiFiSettingActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * On WiFi, AppUtil.wifiBssid gets the BSSID, and on any other network type it is set to "". With
     * no active network wifiBssid keeps its previous value.
     */
    private void updateWifiBssid() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo connInfo = wifiManager.getConnectionInfo();
                AppUtil.wifiBssid = connInfo.getBSSID();
                Log.i("wifi", AppUtil.wifiBssid + "369");
            } else {
                AppUtil.wifiBssid = "";
                Log.i("wifi", AppUtil.wifiBssid + "373");
            }
        }
    }

    private void restoreScroll() {
        // Moves only when the saved position still exists: with 7 saved and 5 items, nothing
        // happens. scrollToPositionWithOffset then puts that row's top savedScrollTop pixels from
        // the list top, for example row 5 at -30 px.
        if (listAdapter.getItemCount() > savedScrollPosition) {
            layoutManager.scrollToPosition(savedScrollPosition);
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollTop);
        }
    }

    private void registerReceivers() {
        locationReceiver = new LocationReceiver();
        // Listens for "location.finish.start.poi", which makes LocationReceiver reload the record
        // list.
        registerReceiver(locationReceiver, new IntentFilter("location.finish.start.poi"));

        IntentFilter network_filter = new IntentFilter();
        network_filter.addAction("permission check ok");
        network_filter.addAction("permission check error");
        network_filter.addAction("network error");
        // Of the three actions, only "network error" leads to visible output, a toast from
        // NetworkErrorReceiver.
        networkReceiver = new NetworkErrorReceiver();
        registerReceiver(networkReceiver, network_filter);
    }

    private void initServices() {
        listAdapter.setItemClickListener(
                new ReminderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Positions below the WiFi count open the WiFi editor with the raw
                        // position. The rest are records at position minus that count; for
                        // example, with 3 WiFi entries, position 4 is record 1.
                        if (position < GreenDaoDBManager.getmArrWifiDatas().size()) {
                            Intent intent = new Intent(MainActivity.this, WiFiSettingActivity.class);
                            intent.putExtra("wifi_position", position);
                            startActivity(intent);
                        }
                        else {
                            AppUtil.reset();
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, RemindSettingActivity.class);
                            if (fromSettings) {
                                intent.putExtra("current_type", CycleType.TYPE_SETTING);
                            } else {
                                intent.putExtra("current_type", currentType);
                            }
                            intent.putExtra("select_index", position - GreenDaoDBManager.getmArrWifiDatas().size());
                            // The selected record and its remind points go into static AppUtil
                            // fields before startActivity, alongside the select_index extra.
                            AppUtil.recordNoticeData = GreenDaoDBManager.getmArrRecordNoticeDatas().get(position - GreenDaoDBManager.getmArrWifiDatas().size());
                            AppUtil.remindPoints = GreenDaoDBManager.findRelevantRemindData(AppUtil.recordNoticeData.getUuid());
                            startActivity(intent);
                        }
                    }
                });
        registerReceivers();
        Notification localNotification = new Notification();
        localNotification.flags = Notification.FLAG_ONGOING_EVENT;
        localNotification.flags |= Notification.FLAG_NO_CLEAR;
        localNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        // start service
        Thread mServiceThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Both services are started from a separate thread, ProtectService first;
                // startService returns without waiting for a service to run.
                MainActivity.this.startService(new Intent(MainActivity.this, ProtectService.class));
                MainActivity.this.startService(new Intent(MainActivity.this, LocationService1.class));
            }
        });
        mServiceThread.start();
    }

    /**
     * The update check is queued through postTask, so it runs on the main thread, where the
     * handler was made.
     */
    private void checkAppUpdate() {
        // The event is logged on every call, including the automatic check that onCreate queues.
        App.getInstance().getStat().addEvent("UI.Click.MainAct.check_app_update");
        class UpdateCallback extends Callbacks.Callback {
            @Override
            public void run() {
                new UpdateChecker(MainActivity.this).checkUpdate(MainActivity.this, true);
            }
        }
        postTask(new UpdateCallback());
    }

    @Override
    public void onPermissionGranted(int code, List<String> permissions) {
        // Initialization gets the application context, which outlives this activity, and runs
        // before initContent loads the lists from the DB manager.
        GreenDaoDBManager.Initialization(getApplicationContext());
        initContent();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_update:
                // check update
                checkAppUpdate();
                AppUtil.crashReportingOn = true;
                break;
            case R.id.nav_about:
                App.getInstance().getStat().addEvent("UI.Click.MainAct.app_about");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
        }

        // Returning true marks the item as selected; the drawer is not closed here.
        return true;
    }

    // 隐藏键盘
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the touch lies outside its window
        // rectangle; because the checks are strict, edges count as outside. For an EditText at
        // (20, 100) sized 200 x 50, a touch at (100, 120) gives false and (100, 160) gives true. A
        // null or non-EditText view gives false.
        boolean flag = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] location = new int[]{0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                flag = false;
            } else {
                flag = true;
            }
        }

        return flag;
    }

    @Override
    public void onPermissionDenied(int code, List<String> permissions) {
        // Only request code 100, the one requestLocationPermission uses, is handled. One dialog
        // opens per denied permission, and each gets the whole denied list. Two denied location
        // permissions give two dialogs with the same text, and an unmatched permission gets null
        // text.
        if (code == 100) {
            for (String permiss : permissions) {
                String permissionText = null;
                if (permiss.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    permissionText = getResources().getString(R.string.permission_location);
                } else if (permiss.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                    permissionText = getResources().getString(R.string.permission_location);
                } else if (permiss.contains("android.permission.READ_PHONE_STATE")) {
                    permissionText = getResources().getString(R.string.permission_phone_state);
                } else if (permiss.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionText = getResources().getString(R.string.permission_read_write);
                } else if (permiss.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                    permissionText = getResources().getString(R.string.permission_read_write);
                }
                PermissionHelper.showPermissionDialog(this, permissionText,
                        R.string.permission_open, R.string.permission_cancel, permissions);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN goes through the keyboard check and super. Other actions go to the window
        // first, then onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The keyboard is closed through the focused EditText's window token, before the event
            // is passed on.
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    
    /**
     * Static, so it holds no reference to the activity. Built without a Looper argument, it uses
     * the Looper of the thread that creates the activity. Normal handling runs first, then any
     * Callback in obj is run; other messages are left alone.
     */
    private static class MessageHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.obj != null && (msg.obj instanceof Callbacks.Callback)) {
                ((Callbacks.Callback) msg.obj).run();
            }
        }
    }

    public void initContent() {
        initRecordList();
        initServices();
    }

    public void updateEmptyView() {
        // Null and empty count alike, so a single WiFi entry or a single record is enough to hide
        // the placeholder.
        if (((GreenDaoDBManager.getmArrRecordNoticeDatas() == null || GreenDaoDBManager.getmArrRecordNoticeDatas().size() == 0)
            && (GreenDaoDBManager.getmArrWifiDatas() == null || GreenDaoDBManager.getmArrWifiDatas().size() == 0))) {
            placeholderLayout.setVisibility(View.VISIBLE);
        } else {
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    public void requestLocationPermission() {
        // Request code 100 is the one onPermissionDenied checks for.
        PermissionHelper.with(this)
                .permissions(requiredPermissions)
                .rationale(getString(R.string.tips_user_granted))
                .requestCode(100)
                .request();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PermissionHelper.SETTINGS_REQUEST_CODE is handled and resultCode is ignored. A
        // fresh hasPermissions check chooses between the same setup as onPermissionGranted and a
        // toast.
        if (requestCode == PermissionHelper.SETTINGS_REQUEST_CODE) {
            if (PermissionHelper.hasPermissions(this, requiredPermissions)) {
                GreenDaoDBManager.Initialization(getApplicationContext());

                initContent();
            } else {
                Toast.makeText(this, "没有权限，无法工作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        App.getInstance().getStat().addEvent("UI.Click.MainAct.onBackPressed");
        // An open drawer is only closed. Otherwise the task is sent to the background before the
        // default back handling runs.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            moveTaskToBack(true);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and to the layout
        // inflated below.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = App.getInstance();
        initViews();

        // The list and services are not built here; they wait for the permission result.
        requestLocationPermission();
        // postTask queues the check on the main thread, so it runs only after onCreate returns.
        checkAppUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("location.finish.start.poi")) {
                // While listAdapter reports an open menu, the broadcast is ignored and the list
                // stays as it is until the next one.
                if (listAdapter != null && listAdapter.isMenuOpen()) {

                } else {
                    GreenDaoDBManager.minRemindToRecord();
                    // Only the notices are replaced; the WiFi entries from the last setData stay.
                    listAdapter.setNotices(asRecordList((ArrayList) GreenDaoDBManager.getmArrRecordNoticeDatas()));
                    // Setting the adapter again makes RecyclerView drop and rebuild its rows, so
                    // restoreScroll moves back to the position saved on the last scroll-state
                    // change.
                    recyclerView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    restoreScroll();
                    Log.i("service", "service   " + serviceCounter++);
                }
            }
        }
    }

    public class NetworkErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "permission check error" does nothing, and "permission check ok" matches no branch.
            if (action.equals("permission check error")) {
            } else if (action.equals("network error")) {
                ToastHelper.showToast(MainActivity.this,
                        getString(R.string.text_tips_network_state));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers exist only once the permissions were granted (registerReceivers).
        if (locationReceiver != null) {
            unregisterReceiver(networkReceiver);
            unregisterReceiver(locationReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_add:
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                // The x offset equals the display width in pixels, for example 1080 on a
                // 1080-pixel-wide display, placing the popup toward the right edge below the
                // toolbar.
                int width = wm.getDefaultDisplay().getWidth();
                popupWindow.showAsDropDown(toolbar, width, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on so PermissionHelper can handle the request made in
        // requestLocationPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This runs before the null check, so the placeholder is updated even before permissions
        // give a list; it reads the lists before they are reloaded below.
        updateEmptyView();

        fromSettings = false;
        if (listAdapter == null) {
            return;
        }
        // Returning to this screen runs onRestart and then onResume, and both reload the lists.
        GreenDaoDBManager.minRemindToRecord();
        listAdapter.setData(GreenDaoDBManager.getmArrWifiDatas(),
                asRecordList((ArrayList) GreenDaoDBManager.getmArrRecordNoticeDatas()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded on each resume, after minRemindToRecord, with WiFi entries
        // first. Before the permissions are granted there is no list yet.
        if (listAdapter == null) {
            return;
        }
        GreenDaoDBManager.minRemindToRecord();
        listAdapter.setData(GreenDaoDBManager.getmArrWifiDatas(),
                asRecordList((ArrayList) GreenDaoDBManager.getmArrRecordNoticeDatas()));
    }

    private LocationReceiver locationReceiver;
    private NetworkErrorReceiver networkReceiver;
}
