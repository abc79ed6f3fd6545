/*
 * Lets the user create or edit one Wi-Fi reminder: a theme, a start and end time, the Wi-Fi name
 * and BSSID, a remark and a repeat type. onCreate reads the position extra, binds the views, then
 * fills the time fields and pickers either with defaults or by parsing the stored record at that
 * position. The picker listeners keep the four time fields current, and saveWifiData reads those
 * fields rather than the pickers. Saving deletes records whose name matches the Wi-Fi label, adds
 * a newly built record and opens MainActivity. The menu lets the user delete the edited record
 * after confirming.
 */
package com.oblanex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.common.AppUtil;
import com.oblanex.common.ToastHelper;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.WifiData1;
import com.oblanex.view.MyNumberPicker;

import java.util.List;

/**
 * Wifi设置 activity（界面逻辑）
 */
public class WiFiSettingActivity extends BaseActivity{

    private Toolbar toolbar;
    private EditText themeEdit;
    private TextView wifiNameText;
    private MyNumberPicker hourStartPicker;
    private MyNumberPicker minuteStartPicker;
    private MyNumberPicker hourEndPicker;
    private MyNumberPicker minuteEndPicker;
    private EditText remarkEdit;
    private Spinner timesSpinner;
    /**
     * Stays true unless the intent carries a position other than -1; loadData uses it to choose
     * between defaults and the stored record.
     */
    private boolean isNewRecord = true;
    private String macAddress;
    /**
     * Index into GreenDaoDBManager.getmArrWifiDatas() of the record being edited, with -1 for a
     * new record; used by loadData, the menu and the delete dialog.
     */
    private int wifiPosition;
    private WifiData1 wifiData;
    /**
     * Saved as unpadded "H:M-H:M", so 7:00 to 21:30 is stored as "7:0-21:30"; loadData parses this
     * same format back.
     */
    private int startHour,startMinute,endHour,endMinute;

    //确定按钮点击
    public void Click(View v){
        switch (v.getId()){
            case R.id.btn_ok:
                saveWifiData();
                break;
        }
    }

    //保存提醒信息
    private void saveWifiData(){
        if(themeEdit.getText().toString().equals("")){
            ToastHelper.showToast(this,"请添加主题");
        }else if(startHour>endHour || startHour == endHour && startMinute > endMinute){
            ToastHelper.showToast(this,"请设置正确的时间");
        }else {

            if(wifiNameText.getText().equals("未连接到WFIF")){
                ToastHelper.showToast(this,"连接wifi添加名称");
            }else {

                // A new record with a fresh random id is built even when editing; the
                // matching-name deletion below is what replaces the old entry. The switch is set
                // to true and the type is taken from the spinner's text.
                wifiData = new WifiData1(null,
                        AppUtil.generateRandomId(),
                        startHour + ":" + startMinute + "-"
                                + endHour + ":" + endMinute,
                        wifiNameText.getText().toString(),
                        remarkEdit.getText().toString(),
                        macAddress,
                        true,
                        timesSpinner.getSelectedItem().toString(),
                        themeEdit.getText().toString());


                //删除同名的旧记录
                for(int i = 0 ; i < GreenDaoDBManager.getmArrWifiDatas().size() ; i++){
                    // Matching is by Wi-Fi name only, so a record for the same network is replaced
                    // even if its times or theme differ.
                    WifiData1 oldWifiData = GreenDaoDBManager.getmArrWifiDatas().get(i);
                    if (wifiNameText.getText().toString().equals(oldWifiData.getName())) {
                        GreenDaoDBManager.deletWifiData(oldWifiData);
                    }
                }

                GreenDaoDBManager.AddWifiData(wifiData);
                GreenDaoDBManager.NotifiyDatas();

                // MainActivity is started, and this screen is not finished here.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);

            }

        }
    }

    //设置标题栏
    private void setupToolbar(){
        // Navigation closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 编辑已有记录时显示删除菜单
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false shows no menu for a new record, so deletion is only offered when
        // editing.
        if(wifiPosition == -1){
            return false;
        }else {
            getMenuInflater().inflate(R.menu.main2, menu);
            return super.onCreateOptionsMenu(menu);
        }
    }

    /**
     * 删除当前提醒记录
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the confirmation; "取消" only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(WiFiSettingActivity.this);
        builder.
                setMessage("您确定要删除本条记录吗？").
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The record is looked up by position when the user confirms, so the index must
                // still match the list at that moment.
                WifiData1 wifiData = GreenDaoDBManager.getmArrWifiDatas().get(wifiPosition);
                GreenDaoDBManager.deletWifiData(wifiData);
                GreenDaoDBManager.NotifiyDatas();
                finish();
            }
        }).
                create().
                show();

        return super.onOptionsItemSelected(item);
    }


    private void loadFromIntent(Intent intent){
        if(intent != null){
            // A missing extra gives -1, which is treated as a new record.
            wifiPosition = intent.getIntExtra("wifi_position",-1);
            if(wifiPosition!=-1){
                isNewRecord = false;
            }

        }
    }

    private void initViews(){
        toolbar = (Toolbar)findViewById(R.id.id_remind_setting_toolbar);
        // The toolbar's own title is blanked because the custom title TextView shows the heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView)findViewById(R.id.id_toolbar_title)).setText(R.string.wifi_setting_title);
        themeEdit = (EditText)findViewById(R.id.edit_remind_theme);
        wifiNameText = (TextView)findViewById(R.id.tv_wifi);
        hourStartPicker = (MyNumberPicker)findViewById(R.id.id_remind_setting_hour_start);
        minuteStartPicker = (MyNumberPicker)findViewById(R.id.id_remind_setting_minute_start);
        hourEndPicker = (MyNumberPicker)findViewById(R.id.id_remind_setting_hour_end);
        minuteEndPicker = (MyNumberPicker)findViewById(R.id.id_remind_setting_minute_end);
        remarkEdit = (EditText)findViewById(R.id.et_record_remark);
        timesSpinner = (Spinner)findViewById(R.id.id_remind_setting_spinner_times);


    }

    /**
     * Fills the time fields and form views. New records get 7:00–21:30 and spinner index 1, plus
     * the current SSID and BSSID when Wi-Fi is connected. Existing records are parsed: "7:0-21:30"
     * splits on "-" into "7:0" and "21:30", then on ":" into 7 and 0. initViews must run first,
     * because this method writes to the views.
     */
    private void loadData(){

        List<WifiData1> arrWifiData = GreenDaoDBManager.getmArrWifiDatas();
        // A null list also takes the defaults branch, even when a position was passed.
        if(arrWifiData == null || isNewRecord){
            startHour =7;
            startMinute = 00;
            endHour = 21;
            endMinute = 30;
            //判断wifi连接状态
            if(!AppUtil.isWifiConnected(this)){
                wifiNameText.setText(R.string.not_connent_wifi);

            }else {
                WifiManager wifiManager =  (WifiManager)getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // When not connected, macAddress stays null and the label shows the not-connected
                // string.
                macAddress = wifiInfo.getBSSID();
                wifiNameText.setText(AppUtil.getWifiSsid(this));
            }
            timesSpinner.setSelection( 1);
        }else {

            wifiData = arrWifiData.get(wifiPosition);
            String startTime = wifiData.getTimeFrame().split("-")[0];
            startHour = Integer.valueOf(startTime.split(":")[0]);
            startMinute = Integer.valueOf(startTime.split(":")[1]);

            String endTime = wifiData.getTimeFrame().split("-")[1];
            endHour = Integer.valueOf(endTime.split(":")[0]);
            endMinute = Integer.valueOf(endTime.split(":")[1]);

            remarkEdit.setText(wifiData.getMemo());

            themeEdit.setText(wifiData.getTheme());
            wifiNameText.setText(wifiData.getName());
            macAddress = wifiData.getMacAddress();
            // Spinner index 0 matches the type "提示一次"; any other stored type maps to index 1.
            if(wifiData.getType().equals("提示一次")){
                timesSpinner.setSelection(0);
            }else {
                timesSpinner.setSelection( 1);
            }


        }
    }





    public void setupPickers(){
        // loadData runs first so the time fields hold real values before each picker's setValue.
        loadData();
        //开始小时
        hourStartPicker.setMinValue(0);
        hourStartPicker.setMaxValue(23);
        hourStartPicker.setValue(startHour);
        hourStartPicker.setNumberPickerDividerColor(hourStartPicker);
        hourStartPicker.setOnValueChangedListener(startHourListener);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        hourStartPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        //开始分钟
        minuteStartPicker.setMinValue(0);
        minuteStartPicker.setMaxValue(59);
        minuteStartPicker.setValue(startMinute);
        minuteStartPicker.setNumberPickerDividerColor(minuteStartPicker);
        minuteStartPicker.setOnValueChangedListener(startMinuteListener);
        minuteStartPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        hourEndPicker.setMinValue(0);
        hourEndPicker.setMaxValue(23);
        hourEndPicker.setValue(endHour);
        hourEndPicker.setNumberPickerDividerColor(hourEndPicker);
        hourEndPicker.setOnValueChangedListener(endHourListener);
        hourEndPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        minuteEndPicker.setMinValue(0);
        minuteEndPicker.setMaxValue(59);
        minuteEndPicker.setValue(endMinute);
        minuteEndPicker.setNumberPickerDividerColor(minuteEndPicker);
        minuteEndPicker.setOnValueChangedListener(endMinuteListener);
        minuteEndPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Each listener copies its picker's current value into the matching field; these fields are
     * the only source saveWifiData uses.
     */
    private NumberPicker.OnValueChangeListener startHourListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            startHour = hourStartPicker.getValue();
        }
    };
    private NumberPicker.OnValueChangeListener startMinuteListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            startMinute = minuteStartPicker.getValue();
        }
    };
    private NumberPicker.OnValueChangeListener endHourListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            endHour = hourEndPicker.getValue();
        }
    };
    private NumberPicker.OnValueChangeListener endMinuteListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            endMinute = minuteEndPicker.getValue();
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);

        // This must come before setupPickers, because loadData depends on wifiPosition and
        // isNewRecord.
        loadFromIntent(getIntent());

        initViews();

        setupPickers();

        setupToolbar();
    }



}
