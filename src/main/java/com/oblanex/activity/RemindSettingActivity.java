/*
 * Lets the user create or edit a reminder record: its theme, memo, trigger distance, ring and
 * vibration, a date and time window with a repeat pattern, and its list of reminder points. The
 * record and points are held in the shared AppUtil.recordNoticeData and AppUtil.remindPoints.
 * onCreate finds the views, then loadRecordData fills the pickers either with defaults or by
 * parsing the stored "y.m.d-y.m.d" and "h:m-h:m" frames, and only then does bindListeners attach
 * the handlers. Closing the time popup writes the picker values into the record through
 * saveRecordFields and redraws the summary with showRecord. The save button checks the input,
 * writes the record and its points through GreenDaoDBManager, and onDestroy resets the shared
 * state.
 */
package com.oblanex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.oblanex.R;
import com.oblanex.activity1.RemindActivity;
import com.oblanex.adapter.RemindAdapter2;
import com.oblanex.app.App;
import com.oblanex.common.AppUtil;
import com.oblanex.common.ToastHelper;
import com.oblanex.data.CycleType;
import com.oblanex.data.SimpleDate;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;
import com.oblanex.view.MyNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 添加新的记录提醒
 */
public class RemindSettingActivity extends BaseActivity {
	// view
	private RecyclerView recyclerView;
	/**
	 * Shown only while AppUtil.remindPoints is empty; tapping it opens RemindActivity so the user
	 * can add points.
	 */
	private LinearLayout addLocationLayout;
	private ImageView locationLogImage;
	/**
	 * Created only when points exist, either in loadRecordData or later in onRestart, so
	 * bindListeners and onRestart both check it for null before use.
	 */
	private RemindAdapter2 remindAdapter;
	private Toolbar toolbar;
	/**
	 * Its progress times five is the trigger distance in metres, and any progress under 10 is
	 * shown as 50m.
	 */
	private SeekBar rangeSeekBar;
	private TextView rangeTempText;
	private Button popupOkButton;
	private Button saveButton; // 保存按钮

	private Spinner repeatTimesSpinner;
	private Spinner startTimeSpinner;
	/**
	 * All eight pickers are found in popupView, not in the activity layout. Their listeners keep
	 * the matching int fields in step, and readPickerValues reads all of them again when the popup
	 * closes.
	 */
	private MyNumberPicker startMonthPicker;
	private MyNumberPicker startDayPicker;
	private MyNumberPicker startHourPicker;
	private MyNumberPicker startMinutePicker;
	private MyNumberPicker endMonthPicker;
	private MyNumberPicker endDayPicker;
	private MyNumberPicker endHourPicker;
	private MyNumberPicker minuteEndPicker;
	private TextView dateTimeText; // 记录时间
	private TextView timeRangeText; // 时间范围
	private TextView timesText; // 提醒点数量
	private LinearLayout showTimeLayout; // 时间选择布局
	private RelativeLayout ringLayout; // 铃声布局

	private LinearLayout weekLayout; // 星期布局
	private LinearLayout dataLayout; // 日期
	private LinearLayout timeLayout; // 时间
	private LinearLayout dayStartLayout; // 开始
	private LinearLayout dayEndLayout; // 结束
	private LinearLayout choiceTimeLayout; // 时间
	private LinearLayout windowTimeLayout; // 弹窗布局
	private LinearLayout remindLayout; // 搜索到的定位
	private LinearLayout remindSettingLayout; // 界面
	private LinearLayout remindPlaceLayout; // 搜索到的定位
	private RelativeLayout remindTypeLayout; // 重复类型布局
	private android.support.v7.app.AlertDialog rangeDialog;
	private TextView ringNameText;
	private TextView distanceText; // 触发范围
	private EditText remarkEdit; // 留言
	private EditText themeEdit; // 主题
	private RelativeLayout distanceLayout;

	private ToggleButton mondayToggle;
	private ToggleButton tuesdayToggle;
	private ToggleButton wednesdayToggle;
	private ToggleButton thursdayToggle;
	private ToggleButton fridayToggle;
	private ToggleButton saturdayToggle;
	private ToggleButton sundayToggle;

	/**
	 * Set to the current year in initPickers and never changed afterwards; both ends of every date
	 * frame are written with it, and daysInMonth is asked with it for either month.
	 */
	private int year;
	private int startMonth;
	private int startDay;
	private int endMonth;
	private int endDay;
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	private Calendar calendar; // 日历
	private String ringName; // 铃声名称
	/**
	 * Null when the device reports no default notification ringtone; it is passed to
	 * RingSettingActivity and stored in the record unchanged.
	 */
	private String ringUri; // 铃声uri
	boolean shakeEnabled; // 是否震动

	/**
	 * 选中记录的下标，-1 表示新建记录
	 */
	private int selectIndex = -1;
	private int currentType;
	/**
	 * The chosen repeat pattern, set by onRepeatTypeSelected and by the repeat-times spinner.
	 * saveRecordFields copies it into the record, and both the save checks and showRecord branch
	 * on it.
	 */
	private int cycleType = CycleType.DAILY;
	private View popupView; // 弹出窗view
	/**
	 * The area of the popup outside the picker panel; tapping it closes the popup the same way the
	 * OK button does.
	 */
	private View popupViewPop; // 透明区域PopupView区域外的区域
	private PopupWindow popupWindow; // 弹出窗
	/**
	 * 界面是否是添加的时候设置的
	 */
	boolean isNewRecord;
	/**
	 * 是否是默认的每日的设置
	 */
	boolean isDailyDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_setting);
		initViews();
		loadRecordData();
		bindListeners();
	}

	/**
	 * 初始化view
	 *
	 */
	private void initViews() {
		// The popup is inflated first because the pickers, week toggles and popup layouts below
		// are all looked up inside popupView rather than in the activity layout.
		popupView = LayoutInflater.from(RemindSettingActivity.this).inflate(R.layout.remind_type_popupwindow, null);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		popupWindow.setTouchable(true);
		// With touch and focus enabled, the popup takes input while it is shown, so its pickers
		// and toggles respond to the user.
		popupWindow.setFocusable(true);
		ColorDrawable colorDrawable = new ColorDrawable(0x55000000);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setAnimationStyle(R.style.dateTiemSet);
		popupViewPop = popupView.findViewById(R.id.view_pop);
		popupOkButton = (Button)popupView.findViewById(R.id.btn_ok);

		remindSettingLayout = (LinearLayout)findViewById(R.id.remind_setting);
		toolbar = (Toolbar)findViewById(R.id.id_remind_setting_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView toolbarTitle = (TextView)findViewById(R.id.id_toolbar_title);
		toolbarTitle.setText(getResources().getString(R.string.page_name_remind_setting));
		ringLayout = (RelativeLayout)findViewById(R.id.id_remind_setting_ring_layout);
		addLocationLayout = (LinearLayout)findViewById(R.id.linear_add_location);

		dateTimeText = (TextView)findViewById(R.id.id_main_item_time1);
		timeRangeText = (TextView)findViewById(R.id.id_main_item_time2);
		timesText = (TextView)findViewById(R.id.tv_times);
		startMonthPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_month_start);
		startDayPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_day_start);
		startHourPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_hour_start);
		startMinutePicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_minute_start);
		endMonthPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_month_end);
		endDayPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_day_end);
		endHourPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_hour_end);
		minuteEndPicker = (MyNumberPicker)popupView.findViewById(R.id.id_remind_setting_minute_end);

		showTimeLayout = (LinearLayout)findViewById(R.id.linear_show_time);
		weekLayout = (LinearLayout)popupView.findViewById(R.id.id_remind_setting_week);
		choiceTimeLayout = (LinearLayout)popupView.findViewById(R.id.id_remind_setting_choice_time);
		windowTimeLayout = (LinearLayout)popupView.findViewById(R.id.linear_window_time);

		remindLayout = (LinearLayout)findViewById(R.id.linear_remind);

		 remindPlaceLayout = (LinearLayout)findViewById(R.id.linear_remind_place);
		 remindTypeLayout = (RelativeLayout) findViewById(R.id.linear_remind_type);
		dataLayout = (LinearLayout)popupView.findViewById(R.id.id_remind_setting_layout_data);
		timeLayout = (LinearLayout)popupView.findViewById(R.id.id_remind_setting_layout_time);
		dayStartLayout = (LinearLayout)popupView.findViewById(R.id.id_remind_setting_layout_day_start);
		dayEndLayout = (LinearLayout)popupView.findViewById(R.id.id_remind_setting_layout_day_end);

		remindPlaceLayout = (LinearLayout)findViewById(R.id.linear_remind_place);
		startTimeSpinner = (Spinner)findViewById(R.id.id_remind_setting_spinner_start_time);

		remarkEdit = (EditText)findViewById(R.id.et_record_remark);
		themeEdit = (EditText)findViewById(R.id.edit_remind_theme);
		saveButton = (Button)findViewById(R.id.id_remind_setting_ok);
		ringNameText = (TextView)findViewById(R.id.id_remind_setting_ringname);
		distanceText = (TextView)findViewById(R.id.id_remind_setting_spinner_distance);
		distanceLayout = (RelativeLayout)findViewById(R.id.relative_dis);
		repeatTimesSpinner = (Spinner)findViewById(R.id.id_remind_setting_spinner_times);

		mondayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_monday);
		tuesdayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_tuesday);
		wednesdayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_wednesday);
		thursdayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_thursday);
		fridayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_friday);
		saturdayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_saturday);
		sundayToggle = (ToggleButton)popupView.findViewById(R.id.tog_btn_sunday);
		locationLogImage=(ImageView)findViewById(R.id.img_location_log);
		// Pre-checks today's weekday. Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7,
		// so this call goes through checkTodayToggle's Sunday-first mapping rather than the
		// Monday-first one used for stored parameters.
		checkTodayToggle(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

		recyclerView = (RecyclerView)findViewById(R.id.recycle_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// 设置记录范围AlertDialog
		LayoutInflater factory = LayoutInflater.from(RemindSettingActivity.this);
		View remindRangeView = factory.inflate(R.layout.view_remind_range, null);
		rangeSeekBar = (SeekBar)remindRangeView.findViewById(R.id.remind_view_range);
		rangeTempText = (TextView)remindRangeView.findViewById(R.id.tv_temp_range);
		rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Worked example: a progress of 7 gives "50m" and a progress of 30 gives "150m".
				// The range text in the dialog and distanceText on the page always change
				// together, and saveRecordFields later parses distanceText.
				if (progress < 10) {
					rangeTempText.setText("50m");
					distanceText.setText("50m");
				} else {
					rangeTempText.setText(progress * 5 + "m");
					distanceText.setText(progress * 5 + "m");
				}
			}
		});
		// The dialog is built once and reused; the distance row only calls show() on it, and the
		// seek bar writes its value straight to the page.
		rangeDialog = new android.support.v7.app.AlertDialog.Builder(RemindSettingActivity.this).setView(remindRangeView).setTitle(null).create();
	}

	/**
	 * 读取最新的数据（通过内存加载数据）
	 *
	 */
	private void loadRecordData() {
		// readIntentExtras has to run before initPickers, because isNewRecord decides whether the
		// pickers keep their defaults or take the stored frames.
		readIntentExtras();
		initPickers();
		// 显示提醒点列表
		if (AppUtil.remindPoints == null || AppUtil.remindPoints.size() == 0) {
			// With no points, remindAdapter stays null and the add-point row stays visible;
			// onRestart builds the list once points have been added.
			return;
		}
		addLocationLayout.setVisibility(View.GONE);
		 remindAdapter = new RemindAdapter2(this);
		ArrayList<RemindPointData1> remindPoints = (ArrayList) AppUtil.remindPoints;
		// Sorts the shared list in place by RemindPointData1's own ordering, so
		// AppUtil.remindPoints itself is reordered, not a copy.
		Collections.sort(remindPoints);
		remindAdapter.setItems(remindPoints);
		recyclerView.setAdapter(remindAdapter);
		remindAdapter.notifyDataSetChanged();
		remindAdapter.setOnPointClickListener(itemClickListener);
		// The count shown is the size of the shared list at this moment; onRestart refreshes it.
		timesText.setText("" + remindPoints.size());
	}

	/**
	 * 获得传递过来的选中下标
	 *
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			isNewRecord = true;
			return;
		}
		// Any extras bundle marks the screen as editing, even one without select_index; in that
		// case selectIndex keeps its default of -1.
		selectIndex = extras.getInt("select_index", -1);
		isNewRecord = false;
		// The save button branches on this shared flag, not on isNewRecord. This method only ever
		// sets it to false, so a screen opened without extras keeps whatever value the flag
		// already held.
		AppUtil.isNewRecord = false;
	}


	private void initPickers() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH) + 1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		endMonth = calendar.get(Calendar.MONTH) + 1;
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		startHour = 6;
		startMinute = 0;
		endHour = 23;
		endMinute = 59;
		// A new record gets its frames from these first values, as a stored one has its own.
		if (isNewRecord) {
			// The frames are written without zero padding, for example "Y.3.5-Y.3.5" for today and
			// "6:0-23:59" for the default hours, where Y is the current year.
			AppUtil.recordNoticeData.setDataFrame(year + "." + startMonth + "." + startDay + "-" + year + "." + endMonth + "." + endDay);
			AppUtil.recordNoticeData.setTimeFrame(startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);
		}

		// These are the defaults for a new record: today from 06:00 to 23:59, the system
		// notification ringtone (none when the device has none set), and vibration on.
		ringName = "跟随系统";
		Uri defaultRing = RingtoneManager.getActualDefaultRingtoneUri(RemindSettingActivity.this, RingtoneManager.TYPE_NOTIFICATION);
		// getActualDefaultRingtoneUri may return null, and the ternary keeps ringUri null instead
		// of calling toString on it.
		ringUri = defaultRing == null ? null : defaultRing.toString();
		shakeEnabled = true;

		// 一、开始月份设置
		startMonthPicker.setMinValue(1);
		startMonthPicker.setMaxValue(12);
		startMonthPicker.setValue(startMonth);
		startMonthPicker.setNumberPickerDividerColor(startMonthPicker);
		startMonthPicker.setOnValueChangedListener(startMonthListener);
		// Blocking descendant focus stops the picker's inner text field from taking focus, so
		// values are changed by scrolling the picker rather than by typing.
		startMonthPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 一、开始日期设置
		startDayPicker.setMinValue(1);
		// Starts at 31 whatever the month; the month listeners and the yearly case narrow it to
		// the month's length later.
		startDayPicker.setMaxValue(31);
		startDayPicker.setValue(startDay);
		startDayPicker.setNumberPickerDividerColor(startDayPicker);
		startDayPicker.setOnValueChangedListener(startDayListener);
		startDayPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);


		// 二、结束月份设置
		endMonthPicker.setMinValue(1);
		endMonthPicker.setMaxValue(12);
		endMonthPicker.setValue(endMonth);
		endMonthPicker.setNumberPickerDividerColor(endMonthPicker);
		endMonthPicker.setOnValueChangedListener(endMonthListener);
		endMonthPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 一、结束日期设置
		endDayPicker.setMinValue(1);
		endDayPicker.setMaxValue(31);
		endDayPicker.setValue(endDay);
		endDayPicker.setNumberPickerDividerColor(endDayPicker);
		endDayPicker.setOnValueChangedListener(endDayListener);
		endDayPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 二、开始时设置
		startHourPicker.setMinValue(0);
		startHourPicker.setMaxValue(23);
		startHourPicker.setValue(startHour);
		startHourPicker.setNumberPickerDividerColor(startHourPicker);
		startHourPicker.setOnValueChangedListener(startHourListener);
		startHourPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 三、开始分钟设置
		startMinutePicker.setMinValue(0);
		startMinutePicker.setMaxValue(59);
		startMinutePicker.setValue(startMinute);
		startMinutePicker.setNumberPickerDividerColor(startMinutePicker);
		startMinutePicker.setOnValueChangedListener(startMinuteListener);
		startMinutePicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 二、结束时设置
		endHourPicker.setMinValue(0);
		endHourPicker.setMaxValue(23);
		endHourPicker.setValue(endHour);
		endHourPicker.setNumberPickerDividerColor(endHourPicker);
		endHourPicker.setOnValueChangedListener(endHourListener);
		endHourPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 三、结束分钟设置
		minuteEndPicker.setMinValue(0);
		minuteEndPicker.setMaxValue(59);
		minuteEndPicker.setValue(endMinute);
		minuteEndPicker.setNumberPickerDividerColor(minuteEndPicker);
		minuteEndPicker.setOnValueChangedListener(endMinuteListener);
		minuteEndPicker.setDescendantFocusability(MyNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Editing: the stored frames are parsed back. Worked example: "Y.3.5-Y.4.20" split on "-"
		// gives two dates, and each is split on an escaped dot because split takes a regex, giving
		// [Y,3,5] and [Y,4,20]. "6:0-23:59" gives [6,0] and [23,59]. The stored year is read past
		// here, so year stays the current one. A frame in any other shape makes the indexing or
		// Integer.valueOf throw.
		if (!isNewRecord) {
			String dateFrame = AppUtil.recordNoticeData.getDataFrame();
			String timeRange = AppUtil.recordNoticeData.getTimeFrame();
			String[] dataValue1 = dateFrame.split("-");
			String[] dataValue2 = dataValue1[0].split("\\.");
			String[] dataValue3 = dataValue1[1].split("\\.");

			String[] timeValue1 = timeRange.split("-");
			String[] timeValue2 = timeValue1[0].split(":");
			String[] timeValue3 = timeValue1[1].split(":");

			int newMonth1 = Integer.valueOf(dataValue2[1]);
			int newDay1 = Integer.valueOf(dataValue2[2]);
			int newMonth2 = Integer.valueOf(dataValue3[1]);
			int newDay2 = Integer.valueOf(dataValue3[2]);

			int newHour1 = Integer.valueOf(timeValue2[0]);
			int newMin1 = Integer.valueOf(timeValue2[1]);
			int newHour2 = Integer.valueOf(timeValue3[0]);
			int newMin2 = Integer.valueOf(timeValue3[1]);

			// NumberPicker.setValue does not call the change listener, so the int fields are
			// assigned by hand just after.
			startMonthPicker.setValue(newMonth1);
			endMonthPicker.setValue(newMonth2);

			startDayPicker.setValue(newDay1);
			endDayPicker.setValue(newDay2);

			startHourPicker.setValue(newHour1);
			endHourPicker.setValue(newHour2);

			startMinutePicker.setValue(newMin1);
			minuteEndPicker.setValue(newMin2);

			startMonth = newMonth1;
			startDay = newDay1;
			endMonth = newMonth2;
			endDay = newDay2;

			startHour = newHour1;
			startMinute = newMin1;
			endHour = newHour2;
			endMinute = newMin2;

			ringName = AppUtil.recordNoticeData.getRingName();
			ringUri = AppUtil.recordNoticeData.getRingUri();
			shakeEnabled = AppUtil.recordNoticeData.getShake();
			themeEdit.setText(AppUtil.recordNoticeData.getTheme());
			distanceText.setText(AppUtil.recordNoticeData.getNoticeRange() + "m");
			// The stored range is turned back into a progress by dividing by five; a range of 100
			// gives a progress of 20.
			rangeSeekBar.setProgress(AppUtil.recordNoticeData.getNoticeRange() / 5);
			if (AppUtil.recordNoticeData.getRepeatType() == 0) {
				repeatTimesSpinner.setSelection(0);
			} else {
				repeatTimesSpinner.setSelection(1);
			}
			// Only a non-empty repeat parameter is applied, and it adds checks on top of today's
			// toggle that initViews already set.
			if (AppUtil.recordNoticeData.getRepeatParam() != null && !AppUtil.recordNoticeData.getRepeatParam().equals(""))
				applyRepeatParam(AppUtil.recordNoticeData.getRepeatParam());
			ringNameText.setText(AppUtil.recordNoticeData.getRingName());
			// The stored cycle type is used directly as the spinner position, and below as the
			// case number of onRepeatTypeSelected.
			startTimeSpinner.setSelection(AppUtil.recordNoticeData.getCycleType());
			remarkEdit.setText(AppUtil.recordNoticeData.getMemo());
			// Called directly so the layouts and labels match the stored cycle, whether or not the
			// spinner reports a change.
			onRepeatTypeSelected(AppUtil.recordNoticeData.getCycleType());
		}
	}

	/**
	 * Each character is read as a digit from 1 for Monday to 7 for Sunday. Worked example: "135"
	 * checks Monday, Wednesday and Friday; any other character falls outside 1 to 7 and hits the
	 * default case, so it is ignored.
	 */
	private void applyRepeatParam(String dateList) {
		for (int i = 0; i < dateList.length(); i++) {
			// 每一位是星期的数字，1 为周一，7 为周日
			int weekday = dateList.charAt(i) - '0';
			checkWeekdayToggle(weekday);
		}
	}

	/**
	 * Follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other value checks
	 * nothing.
	 */
	private void checkTodayToggle(int weekday) {
		switch (weekday) {
			case 1:
				sundayToggle.setChecked(true);
				break;
			case 2:
				mondayToggle.setChecked(true);
				break;
			case 3:
				tuesdayToggle.setChecked(true);
				break;
			case 4:
				wednesdayToggle.setChecked(true);
				break;
			case 5:
				thursdayToggle.setChecked(true);
				break;
			case 6:
				fridayToggle.setChecked(true);
				break;
			case 7:
				saturdayToggle.setChecked(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Follows the stored repeat parameter, where 1 is Monday and 7 is Sunday, the same digits
	 * saveRecordFields writes.
	 */
	private void checkWeekdayToggle(int weekday) {
		switch (weekday) {
			case 1:
				mondayToggle.setChecked(true);
				break;
			case 2:
				tuesdayToggle.setChecked(true);
				break;
			case 3:
				wednesdayToggle.setChecked(true);
				break;
			case 4:
				thursdayToggle.setChecked(true);
				break;
			case 5:
				fridayToggle.setChecked(true);
				break;
			case 6:
				saturdayToggle.setChecked(true);
				break;
			case 7:
				sundayToggle.setChecked(true);
				break;
			default:
				break;
		}
	}

	/**
	 * 绑定事件侦听
	 *
	 */
	private void bindListeners() {
		// Sends the current ring name, URI and vibration flag to RingSettingActivity so it can
		// show them as the starting choice.
		ringLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				App.getInstance().getStat().addEvent("UI.Click.RemindSettingActivity.select_ring");
				Intent intent = new Intent();
				intent.setClass(RemindSettingActivity.this, RingSettingActivity.class);
				intent.putExtra("name", ringNameText.getText().toString());
				intent.putExtra("uri", ringUri);
				intent.putExtra("shake", shakeEnabled);
				// The request code 1000 must match the case in onActivityResult, or the result
				// will not be read.
				startActivityForResult(intent, 1000);
			}
		});
		// 弹出窗的确定按钮
		popupOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters here: the picker values are read first, saveRecordFields writes
				// them into the record's frames, and showRecord then parses those frames back to
				// build the summary text.
				popupWindow.dismiss();
				readPickerValues();
				saveRecordFields();
				showRecord(AppUtil.recordNoticeData);
			}
		});
		showTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored centred over the whole settings layout.
				popupWindow.showAtLocation(remindSettingLayout, Gravity.CENTER, 0, 0);
				AnimationSet set = new AnimationSet(true);
				// The panel slides from two of its own heights below into place, using a Y offset
				// of 2 to 0 relative to itself, over 300 ms.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 2,
					Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(300);
				set.addAnimation(animation);
				windowTimeLayout.startAnimation(animation);
			}
		});

		// Tapping outside the panel commits the pickers the same way the OK button does, so the
		// values are never dropped without saving.
		popupViewPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				readPickerValues();
				saveRecordFields();
				showRecord(AppUtil.recordNoticeData);
			}
		});

		// 选择重复提醒类型
		startTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				App.getInstance().getStat().addEvent("UI.Click.Select.RemindSettingActivity.repeat_type");
				// The selected row view is cast to TextView and greyed; the pattern itself is
				// handled by onRepeatTypeSelected.
				TextView tv = (TextView)view;
				tv.setTextColor(Color.GRAY);
				onRepeatTypeSelected(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		distanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rangeDialog.show();
			}
		});

		// Replaces the listener that loadRecordData set on the adapter; this one also passes
		// current_type and select_index to RemindActivity. It only applies when points existed at
		// onCreate.
		if (remindAdapter != null) {
			remindAdapter.setOnPointClickListener(new RemindAdapter2.ItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					App.getInstance().getStat().addEvent("UI.Click.Select.MainAct.modify_record_item");
					Intent intent = new Intent();
					intent.setClass(RemindSettingActivity.this, RemindActivity.class);
					intent.putExtra("current_type", currentType);
					intent.putExtra("select_index", selectIndex);
					startActivity(intent);
				}
			});
		}
		remindPlaceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no points there is nothing to fold, so the tap is ignored.
				if (AppUtil.remindPoints == null || AppUtil.remindPoints.size() == 0) {
					return;
				}
				if (remindLayout.getVisibility() == View.VISIBLE) {
					// The icon is swapped to match: fold when the list is hidden, unfold when it
					// is shown.
					locationLogImage.setBackground(new android.support.v7.graphics.drawable.DrawableWrapper(getResources().getDrawable(R.drawable.fold)));
					remindLayout.setVisibility(View.GONE);
				} else {
					locationLogImage.setBackground(new android.support.v7.graphics.drawable.DrawableWrapper(getResources().getDrawable(R.drawable.unfold)));
					remindLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		addLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemindSettingActivity.this, RemindActivity.class);
				startActivity(intent);
			}
		});
		// 选择提醒轮比类型
		repeatTimesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				App.getInstance().getStat().addEvent("UI.Click.Select.RemindSettingActivity.repeat_notice");
				// Position 0 is the one-time choice. It is stored as CycleType.YEARLY with the
				// full month and day pickers, and showRecord tells it apart from a yearly repeat
				// by repeatType.
				if (position == 0) {
					//只提醒一次
					remindTypeLayout.setVisibility(View.GONE);
					weekLayout.setVisibility(View.GONE);
					choiceTimeLayout.setVisibility(View.VISIBLE);
					dataLayout.setVisibility(View.VISIBLE);
					timeLayout.setVisibility(View.VISIBLE);
					dayStartLayout.setVisibility(View.VISIBLE);
					dayEndLayout.setVisibility(View.VISIBLE);
					cycleType = CycleType.YEARLY;
					isDailyDefault = false;
					// A new record shows the current field values with the full date, for example
					// "Y年3月5日06:00-Y年3月5日23:59".
					if (selectIndex == -1) {
						timeRangeText.setText("06:00-23:59");
						String startTime = "";
						// Pads single digits with one zero: hour 6 gives "06" and minute 5 gives
						// "05", while 45 stays "45".
						if (startHour < 10) {
							startTime += "0";
						}
						startTime += startHour;
						startTime += ":";
						if (startMinute < 10) {
							startTime += "0";
						}
						startTime += startMinute;

						String endTime = "";
						if (endHour < 10) {
							endTime += "0";
						}
						endTime += endHour;
						endTime += ":";
						if (endMinute < 10) {
							endTime += "0";
						}
						endTime += endMinute;

						dateTimeText.setText(year + "年" + startMonth + "月" + startDay + "日" + startTime + "-" + year + "年" + endMonth + "月" + endDay + "日" + endTime);
					} else {// 修改数据时
						// Editing: the label is rebuilt from the stored frames, using the stored
						// year, rather than from the fields.
						RecordNoticeData1 recordNoticeData = AppUtil.recordNoticeData;
						String dateFrame = recordNoticeData.getDataFrame();
						String timeRange = recordNoticeData.getTimeFrame();
						String[] dataValue1 = dateFrame.split("-");
						String[] dataValue2 = dataValue1[0].split("\\.");
						String[] dataValue3 = dataValue1[1].split("\\.");

						String[] timeValue1 = timeRange.split("-");
						String[] timeValue2 = timeValue1[0].split(":");
						String[] timeValue3 = timeValue1[1].split(":");

						int newYear1 = Integer.valueOf(dataValue2[0]);
						int newMonth1 = Integer.valueOf(dataValue2[1]);
						int newDay1 = Integer.valueOf(dataValue2[2]);
						int newMonth2 = Integer.valueOf(dataValue3[1]);
						int newDay2 = Integer.valueOf(dataValue3[2]);

						int newHour1 = Integer.valueOf(timeValue2[0]);
						int newMin1 = Integer.valueOf(timeValue2[1]);
						int newHour2 = Integer.valueOf(timeValue3[0]);
						int newMin2 = Integer.valueOf(timeValue3[1]);

						String startTimeNew = "";
						if (newHour1 < 10) {
							startTimeNew += "0";
						}
						startTimeNew += newHour1;
						startTimeNew += ":";
						if (newMin1 < 10) {
							startTimeNew += "0";
						}
						startTimeNew += newMin1;

						String endTimeNew = "";
						if (newHour2 < 10) {
							endTimeNew += "0";
						}
						endTimeNew += newHour2;
						endTimeNew += ":";
						if (newMin2 < 10) {
							endTimeNew += "0";
						}
						endTimeNew += newMin2;

						timeRangeText.setText(startTimeNew + "-" + endTimeNew);
						dateTimeText.setText(newYear1 + "年" + newMonth1 + "月" + newDay1 + "日" + startTimeNew + "-" + newYear1 + "年" + newMonth2 + "月" + newDay2 + "日" + endTimeNew);
					}
					// Hidden because dateTimeText already carries both times in the one-time
					// label.
					timeRangeText.setVisibility(View.GONE);
				} else {
					timeRangeText.setVisibility(View.VISIBLE);
					if (selectIndex != -1) { // 修改数据时
						RecordNoticeData1 recordNoticeData = AppUtil.recordNoticeData;
						// A stored repeating record gets back its own cycle's layout; otherwise
						// the screen falls back to the daily layout.
						if (recordNoticeData.getRepeatType() == 1) {
							onRepeatTypeSelected(recordNoticeData.getCycleType());
						} else {
							startTimeSpinner.setSelection(0);
							dateTimeText.setText("每日");
							weekLayout.setVisibility(View.GONE);
							choiceTimeLayout.setVisibility(View.VISIBLE);
							dataLayout.setVisibility(View.GONE);
							timeLayout.setVisibility(View.VISIBLE);
							cycleType = CycleType.DAILY;
						}
						remindTypeLayout.setVisibility(View.VISIBLE);
					} else {
						timeRangeText.setText("06:00-23:59");
						isDailyDefault = true;
						remindTypeLayout.setVisibility(View.VISIBLE);
						startTimeSpinner.setSelection(0);
						dateTimeText.setText("每日");
						weekLayout.setVisibility(View.GONE);
						choiceTimeLayout.setVisibility(View.VISIBLE);
						dataLayout.setVisibility(View.GONE);
						timeLayout.setVisibility(View.VISIBLE);
						cycleType = CycleType.DAILY;
					}
				}
				((TextView)view).setTextColor(Color.GRAY);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 保存设置
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A theme and at least one reminder point are required before anything is written.
				if (themeEdit.getText().toString().equals("")) {
					ToastHelper.showToast(RemindSettingActivity.this, "请添加主题");
					return;
				}
				if (AppUtil.remindPoints == null || AppUtil.remindPoints.size() == 0) {
					ToastHelper.showToast(RemindSettingActivity.this, "请添加提醒点");
					return;
				}
				App.getInstance().getStat().addEvent("UI.Click.RemindSettingActivity.save_record");
				// 保存界面数据
				saveRecordFields();
				// A weekly reminder with no weekday was refused there with a toast.
				if (cycleType == CycleType.WEEKLY && AppUtil.recordNoticeData.getRepeatParam().equals("")) {
					return;
				}
				// 根据type执行不同的功能
				if (cycleType == CycleType.MONTHLY) { // 月重复类型，判断日期是否正确
					// Monthly checks the days only. Worked example: start day 20 with end day 5 is
					// refused, while day 5 to day 20 passes.
					if (startDay > endDay) { // 开始时间晚于结束时间
						Toast.makeText(RemindSettingActivity.this, "请设置正确的日期", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (cycleType == CycleType.YEARLY) { // 年重复类型，判断日期是否正确
					// Yearly and one-time compare month first, then day. Start 5/1 with end 3/9 is
					// refused, and 4/10 with end 4/2 is refused too.
					if (startMonth > endMonth || (startMonth == endMonth && startDay > endDay)) { // 开始时间晚于结束时间
						Toast.makeText(RemindSettingActivity.this, "请设置正确的日期", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Applies to every cycle type. Worked example: 10:30 to 10:15 is refused, and
				// 10:30 to 10:30 passes.
				if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
					Toast.makeText(RemindSettingActivity.this, "请设置正确的时间", Toast.LENGTH_SHORT).show();
					return;
				}
				// 将RecordNoticeData1和RemindPointData1的状态置为可用保存到数据库
				if (AppUtil.isNewRecord) {
					// A fresh id links the record and its points; each point gets this id as its
					// uuid below.
					String uuid = AppUtil.generateRandomId();
					AppUtil.recordNoticeData.setUuid(uuid);
					AppUtil.recordNoticeData.setRemindSwitch(true);
					AppUtil.recordNoticeData.setCurrentSwitch(true);
					// Every point gets type 1 together with the record's id before the whole list
					// is stored.
					for (int i = 0; i < AppUtil.remindPoints.size(); i++) {
						AppUtil.remindPoints.get(i).setType(1);
						AppUtil.remindPoints.get(i).setUuid(uuid);
					}
					GreenDaoDBManager.AddRecordNoticeData(AppUtil.recordNoticeData);
					GreenDaoDBManager.AddRemindPointDatas(AppUtil.remindPoints);
				} else {

					AppUtil.recordNoticeData.setCurrentSwitch(true);
					// An edited record is replaced by deleting it and adding it again; its points
					// are then added one by one with the record's existing uuid.
					GreenDaoDBManager.deletRecordNoticeData(AppUtil.recordNoticeData);
					GreenDaoDBManager.AddRecordNoticeData(AppUtil.recordNoticeData);
					for (int i = 0; i < AppUtil.remindPoints.size(); i++) {
						AppUtil.remindPoints.get(i).setType(1);
						AppUtil.remindPoints.get(i).setUuid(AppUtil.recordNoticeData.getUuid());
						GreenDaoDBManager.AddRemindPointData(AppUtil.remindPoints.get(i));
					}

				}
				// Once the data is written, MainActivity is started; this activity does not call
				// finish here.
				GreenDaoDBManager.NotifiyDatas();
				Intent intent = new Intent();
				intent.setClass(RemindSettingActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * position follows the start-time spinner: 0 daily, 1 weekly, 2 monthly, 3 yearly; other
	 * values change nothing. It is also called with a stored cycle type, which therefore has to
	 * fall in the same range.
	 */
	private void onRepeatTypeSelected(int position) {
		switch (position) {
			case 0:
				if (selectIndex == -1) {
					timeRangeText.setText("06:00-23:59");
				}
				// 每日重复
				if (!repeatTimesSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.repeat_always))) {
					String startTime = "";
					if (startHour < 10) {
						startTime += "0";
					}
					startTime += startHour;
					startTime += ":";
					if (startMinute < 10) {
						startTime += "0";
					}
					startTime += startMinute;
					String endTime = "";
					if (endHour < 10) {
						endTime += "0";
					}
					endTime += endHour;
					endTime += ":";
					if (endMinute < 10) {
						endTime += "0";
					}
					endTime += endMinute;

					timeRangeText.setText(startTime + "-" + endTime);
					dateTimeText.setText(year + "年" + startMonth + "月" + startDay + "日" + startTime + " - " + year + "年" + endMonth + "月" + endDay + "日" + endTime);
					// 只提醒一次时不改变布局和类型
					break;
				} else {
					updateTimeText();
					dateTimeText.setText("每日");
				}
				weekLayout.setVisibility(View.GONE);
				choiceTimeLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
				cycleType = CycleType.DAILY;
				break;
			case 1:
				// 周重复
				updateTimeText();
				if (selectIndex == -1) {
					timeRangeText.setText("06:00-23:59");
				}

				// Builds the weekly label from the toggles with Sunday first, each later day
				// prefixed by a space; for example, Sunday and Monday give "每周:周日 周一".
				String repeatWeekList = "每周:";
				if (sundayToggle.isChecked()) {
					repeatWeekList = repeatWeekList + "周日";

				}
				if (mondayToggle.isChecked()) {

					repeatWeekList = repeatWeekList + " 周一";

				}
				if (tuesdayToggle.isChecked()) {
					repeatWeekList = repeatWeekList + " 周二";
				}
				if (wednesdayToggle.isChecked()) {
					repeatWeekList = repeatWeekList + " 周三";
				}
				if (thursdayToggle.isChecked()) {
					repeatWeekList = repeatWeekList + " 周四";
				}
				if (fridayToggle.isChecked()) {
					repeatWeekList = repeatWeekList + " 周五";
				}
				if (saturdayToggle.isChecked()) {
					repeatWeekList = repeatWeekList + " 周六";
				}

				dateTimeText.setText(repeatWeekList);
				weekLayout.setVisibility(View.VISIBLE);
				choiceTimeLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);

				cycleType = CycleType.WEEKLY;
				break;
			case 2:
				// 月重复
				updateTimeText();
				if (selectIndex == -1) {
					timeRangeText.setText("06:00-23:59");
				}
				// A new record shows the monthly day span from the fields, for example
				// "每月:5日-20日".
				if (selectIndex == -1) {
					dateTimeText.setText("每月:" + startDay + "日" + "-" + endDay + "日");
				} else {// 修改数据时
					RecordNoticeData1 recordNoticeData = AppUtil.recordNoticeData;
					String dateFrame = recordNoticeData.getDataFrame();
					String timeRange = recordNoticeData.getTimeFrame();
					String[] dataValue1 = dateFrame.split("-");
					String[] dataValue2 = dataValue1[0].split("\\.");
					String[] dataValue3 = dataValue1[1].split("\\.");

					String[] timeValue1 = timeRange.split("-");
					String[] timeValue2 = timeValue1[0].split(":");
					String[] timeValue3 = timeValue1[1].split(":");

					int newYear1 = Integer.valueOf(dataValue2[0]);
					int newMonth1 = Integer.valueOf(dataValue2[1]);
					int newDay1 = Integer.valueOf(dataValue2[2]);
					int newMonth2 = Integer.valueOf(dataValue3[1]);
					int newDay2 = Integer.valueOf(dataValue3[2]);

					int newHour1 = Integer.valueOf(timeValue2[0]);
					int newMin1 = Integer.valueOf(timeValue2[1]);
					int newHour2 = Integer.valueOf(timeValue3[0]);
					int newMin2 = Integer.valueOf(timeValue3[1]);

					String newTime = "每月:" + newDay1 + getResources().getString(R.string.day1) + newDay2 + getResources().getString(R.string.day);
					dateTimeText.setText(newTime);
				}
				weekLayout.setVisibility(View.GONE);
				choiceTimeLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				dayStartLayout.setVisibility(View.GONE);
				dayEndLayout.setVisibility(View.GONE);
				// Both day pickers get back their full 1 to 31 range, which the yearly case may
				// have narrowed to one month's length; endDay is the value left in the end picker.
				startDayPicker.setMaxValue(31);
				endDayPicker.setValue(startDay);
				endDayPicker.setMaxValue(31);
				endDayPicker.setValue(endDay);
				cycleType = CycleType.MONTHLY;
				break;
			case 3:
				// 年重复
				updateTimeText();
				if (selectIndex == -1) {
					timeRangeText.setText("06:00-23:59");
				}

				if (selectIndex == -1) {
					dateTimeText.setText("每年：" + startMonth + "月" + startDay + "日-" + endMonth + "月" + endDay + "日");
				} else {// 修改数据时
					RecordNoticeData1 recordNoticeData = AppUtil.recordNoticeData;
					String dateFrame = recordNoticeData.getDataFrame();
					String timeRange = recordNoticeData.getTimeFrame();
					String[] dataValue1 = dateFrame.split("-");
					String[] dataValue2 = dataValue1[0].split("\\.");
					String[] dataValue3 = dataValue1[1].split("\\.");

					String[] timeValue1 = timeRange.split("-");
					String[] timeValue2 = timeValue1[0].split(":");
					String[] timeValue3 = timeValue1[1].split(":");

					int newYear1 = Integer.valueOf(dataValue2[0]);
					int newMonth1 = Integer.valueOf(dataValue2[1]);
					int newDay1 = Integer.valueOf(dataValue2[2]);
					int newMonth2 = Integer.valueOf(dataValue3[1]);
					int newDay2 = Integer.valueOf(dataValue3[2]);

					int newHour1 = Integer.valueOf(timeValue2[0]);
					int newMin1 = Integer.valueOf(timeValue2[1]);
					int newHour2 = Integer.valueOf(timeValue3[0]);
					int newMin2 = Integer.valueOf(timeValue3[1]);

					// When repeatTimesSpinner is not on the repeat-always choice, a yearly record
					// is shown as a one-time span with its times; otherwise it is shown as a
					// yearly month and day span.
					if (!repeatTimesSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.repeat_always))) {
						String newTime;
						String startTimeNew = "";
						if (newHour1 < 10) {
							startTimeNew += "0";
						}
						startTimeNew += newHour1;
						startTimeNew += ":";
						if (newMin1 < 10) {
							startTimeNew += "0";
						}
						startTimeNew += newMin1;
						String endTimeNew = "";
						if (newHour2 < 10) {
							endTimeNew += "0";
						}
						endTimeNew += newHour2;
						endTimeNew += ":";
						if (newMin2 < 10) {
							endTimeNew += "0";
						}
						endTimeNew += newMin2;
						timeRangeText.setText(startTimeNew + "-" + endTimeNew);
						newTime = newYear1 + "年" + newMonth1 + "月" + newDay1 + "日" + startTimeNew + " - " + newYear1 + "年" + newMonth2 + "月" + newDay2 + "日" + endTimeNew;
						dateTimeText.setText(newTime);
					} else {
						String newTime = getResources().getString(R.string.every_year) + newMonth1 + getResources().getString(R.string.mouth) + newDay1 + getResources().getString(R.string.day1) + newMonth2 + getResources().getString(R.string.mouth) + newDay2 + getResources().getString(R.string.day);
						dateTimeText.setText(newTime);
					}
				}
				weekLayout.setVisibility(View.GONE);
				choiceTimeLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				dayStartLayout.setVisibility(View.VISIBLE);
				dayEndLayout.setVisibility(View.VISIBLE);
				// Clamps each day to its month. Worked example: if daysInMonth gives 28 for
				// February, a start day of 31 becomes 28 and the picker's maximum becomes 28.
				int startMonthDays = SimpleDate.daysInMonth(year, startMonth);
				if (startDay > startMonthDays) {
					startDay = startMonthDays;
					startDayPicker.setValue(startDay);
				}
				startDayPicker.setMaxValue(startMonthDays);
				int endMonthDays = SimpleDate.daysInMonth(year, endMonth);
				if (endDay > endMonthDays) {
					endDay = endMonthDays;
					endDayPicker.setValue(endDay);
				}
				endDayPicker.setMaxValue(endMonthDays);
				cycleType = CycleType.YEARLY;
				break;

			default:
				break;
		}

	}

	/**
	 * 更新时间范围显示
	 *
	 */
	private void updateTimeText() {
		// Formats the current fields as "HH:MM-HH:MM"; for example 6, 0, 23 and 59 give
		// "06:00-23:59".
		String startTime = "";
		if (startHour < 10) {
			startTime += "0";
		}
		startTime += startHour;
		startTime += ":";
		if (startMinute < 10) {
			startTime += "0";
		}
		startTime += startMinute;

		String endTime = "";
		if (endHour < 10) {
			endTime += "0";
		}
		endTime += endHour;
		endTime += ":";
		if (endMinute < 10) {
			endTime += "0";
		}
		endTime += endMinute;
		timeRangeText.setText(startTime + "-" + endTime);
	}

	/**
	 * 读取弹出窗中各选择器的值
	 */
	private void readPickerValues() {
		// Reads every picker at once, so the fields match the popup even for values set by
		// setValue, which never fires the listeners.
		startMonth = startMonthPicker.getValue();
		startDay = startDayPicker.getValue();
		endMonth = endMonthPicker.getValue();
		endDay = endDayPicker.getValue();
		startHour = startHourPicker.getValue();
		startMinute = startMinutePicker.getValue();
		endHour = endHourPicker.getValue();
		endMinute = minuteEndPicker.getValue();
	}

	/**
	 * Parses the record's frames rather than reading the fields, so it must run after
	 * saveRecordFields has written them. Worked example: "6:0-23:59" is shown as "06:00-23:59".
	 */
	public void showRecord(RecordNoticeData1 data) {
		// 根据记录的日期、时间范围和重复类型显示提醒时间

		String dateFrame = data.getDataFrame();
		String timeRange = data.getTimeFrame();
		String[] dataValue1 = dateFrame.split("-");
		String[] dataValue2 = dataValue1[0].split("\\.");
		String[] dataValue3 = dataValue1[1].split("\\.");

		String[] timeValue1 = timeRange.split("-");
		String[] timeValue2 = timeValue1[0].split(":");
		String[] timeValue3 = timeValue1[1].split(":");

		int newYear1 = Integer.valueOf(dataValue2[0]);
		int newMonth1 = Integer.valueOf(dataValue2[1]);
		int newDay1 = Integer.valueOf(dataValue2[2]);
		int newMonth2 = Integer.valueOf(dataValue3[1]);
		int newDay2 = Integer.valueOf(dataValue3[2]);

		int newHour1 = Integer.valueOf(timeValue2[0]);
		int newMin1 = Integer.valueOf(timeValue2[1]);
		int newHour2 = Integer.valueOf(timeValue3[0]);
		int newMin2 = Integer.valueOf(timeValue3[1]);

		String startTimeNew = "";
		if (newHour1 < 10) {
			startTimeNew += "0";
		}
		startTimeNew += newHour1;
		startTimeNew += ":";
		if (newMin1 < 10) {
			startTimeNew += "0";
		}
		startTimeNew += newMin1;

		String endTimeNew = "";
		if (newHour2 < 10) {
			endTimeNew += "0";
		}
		endTimeNew += newHour2;
		endTimeNew += ":";
		if (newMin2 < 10) {
			endTimeNew += "0";
		}
		endTimeNew += newMin2;

		timeRangeText.setText(startTimeNew + "-" + endTimeNew);
		timeRangeText.setVisibility(View.VISIBLE);

		// A daily record, or any case not matched below, keeps the "every day" text.
		String repeatWeek = getResources().getString(R.string.everyday);
		// The screen's own cycleType is checked before the record's, so a weekly choice is
		// labelled from the live toggles and not from the stored parameter.
		if (cycleType == CycleType.WEEKLY) {
			// 周重复
			repeatWeek = "每周:";
			if (sundayToggle.isChecked()) {
				repeatWeek = repeatWeek + "周日";
			}
			if (mondayToggle.isChecked()) {

				repeatWeek = repeatWeek + " 周一";

			}
			if (tuesdayToggle.isChecked()) {
				repeatWeek = repeatWeek + " 周二";
			}
			if (wednesdayToggle.isChecked()) {
				repeatWeek = repeatWeek + " 周三";
			}
			if (thursdayToggle.isChecked()) {
				repeatWeek = repeatWeek + " 周四";
			}
			if (fridayToggle.isChecked()) {
				repeatWeek = repeatWeek + " 周五";
			}
			if (saturdayToggle.isChecked()) {
				repeatWeek = repeatWeek + " 周六";
			}
			// When all seven toggles are checked, the weekly list is replaced by "每天".
			if (sundayToggle.isChecked() && mondayToggle.isChecked() && tuesdayToggle.isChecked() && wednesdayToggle.isChecked() && thursdayToggle.isChecked() && fridayToggle.isChecked() && saturdayToggle.isChecked()) {
				repeatWeek = "每天";
			}
		} else if (data.getCycleType() == CycleType.WEEKLY) {
			repeatWeek = getResources().getString(R.string.everyweek) + ":";
			String dateList = data.getRepeatParam();
			// 循环判断重复参数中有无相应的值
			if (dateList.contains("1")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.monday) + " ";
			}
			if (dateList.contains("2")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.tuesday) + " ";
			}
			if (dateList.contains("3")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.wednesday) + " ";
			}
			if (dateList.contains("4")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.thursday) + " ";
			}
			if (dateList.contains("5")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.friday) + " ";
			}
			if (dateList.contains("6")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.saturday) + " ";
			}
			if (dateList.contains("7")) {
				repeatWeek = repeatWeek + getResources().getString(R.string.sunday) + " ";
			}
			// The exact strings "12345" and "1234567" match because saveRecordFields always writes
			// the digits in order from Monday.
			if (dateList.equals("12345")) {
				repeatWeek = getResources().getString(R.string.everyweek) + ":" + getResources().getString(R.string.workday);
			}
			if (dateList.equals("1234567")) {
				repeatWeek = getResources().getString(R.string.everyday);
			}

		} else if (data.getCycleType() == CycleType.MONTHLY) {
			// 月重复
			repeatWeek = getResources().getString(R.string.every_mouth) + newDay1 + getResources().getString(R.string.day1) + newDay2 + getResources().getString(R.string.day);
		} else if (data.getCycleType() == CycleType.YEARLY && data.getRepeatType() != 1) {

			// A yearly record that is not set to repeat is a one-time reminder, so the time range
			// row is hidden and the full dated span is shown instead.
			timeRangeText.setVisibility(View.GONE);
			repeatWeek = newYear1 + "年" + newMonth1 + "月" + newDay1 + "日" + startTimeNew + " - " + newYear1 + "年" + newMonth2 + "月" + newDay2 + "日" + endTimeNew;
		} else if (data.getCycleType() == CycleType.YEARLY) {
			// A repeating yearly record shows its month and day span without the year.
			repeatWeek = getResources().getString(R.string.every_year) + newMonth1 + getResources().getString(R.string.mouth) + newDay1 + getResources().getString(R.string.day1) + newMonth2 + getResources().getString(R.string.mouth) + newDay2 + getResources().getString(R.string.day);
		}
		dateTimeText.setText(repeatWeek);
	}

	/**
	 * Returns true only when the view is a non-null EditText and the event lies outside its
	 * bounds; a null or non-EditText view gives false.
	 */
	public boolean isOutsideEditText(View view, MotionEvent event) {
		boolean check = false;
		if (view != null && (view instanceof EditText)) {
			int[] location = { 0, 0 };
			view.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = view.getHeight() + top, right = view.getWidth() + left;

			// The comparisons are strict, so a touch exactly on an edge counts as outside.
			if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
				check = false;
			} else {
				check = true;
			}
		}
		return check;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down event can hide the keyboard; the event is then passed on as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击EditText以外区域时隐藏软键盘
			View view = getCurrentFocus();
			if (isOutsideEditText(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// view cannot be null here, because isOutsideEditText returns true only for a
					// non-null EditText.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events go to the window first and fall back to the activity's onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 将界面上的设置写入当前记录
	 */
	public void saveRecordFields() {
		// 设置重复参数
		if (cycleType == CycleType.WEEKLY) {
			// Collects the digits 1 for Monday to 7 for Sunday, in that order; "+= 1" appends the
			// text "1". Worked example: Monday, Wednesday and Sunday give "137".
			String repeatParam = "";
			if (mondayToggle.isChecked()) {
				repeatParam += 1;
			}
			if (tuesdayToggle.isChecked()) {
				repeatParam += "2";
			}
			if (wednesdayToggle.isChecked()) {
				repeatParam += "3";
			}
			if (thursdayToggle.isChecked()) {
				repeatParam += "4";
			}
			if (fridayToggle.isChecked()) {
				repeatParam += "5";
			}
			if (saturdayToggle.isChecked()) {
				repeatParam += "6";
			}
			if (sundayToggle.isChecked()) {
				repeatParam += "7";
			}
			AppUtil.recordNoticeData.setRepeatParam(repeatParam);
			// The empty parameter is stored before this check. Returning here leaves range, ring,
			// memo, theme, repeat type and both frames as the previous call (or, for a new record,
			// initPickers) set them; the popup carries on, the save stops.
			if (repeatParam.equals("")) {
				Toast.makeText(RemindSettingActivity.this, "请选择有效的日期！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Depends on distanceText holding a number followed by "m"; for example "150m" splits to
		// "150" and is stored as 150.
		String[] distanceParts = distanceText.getText().toString().split("m");
		AppUtil.recordNoticeData.setNoticeRange(Integer.valueOf(distanceParts[0]));
		AppUtil.recordNoticeData.setRingName(ringNameText.getText().toString());
		AppUtil.recordNoticeData.setRingUri(ringUri);
		AppUtil.recordNoticeData.setShake(shakeEnabled);

		AppUtil.recordNoticeData.setMemo(remarkEdit.getText().toString());
		AppUtil.recordNoticeData.setTheme(themeEdit.getText().toString());

		// The repeat-always choice is stored as repeatType 1 and any other choice as 0, matching
		// how initPickers restores the spinner.
		if (repeatTimesSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.repeat_always))) {
			AppUtil.recordNoticeData.setRepeatType(1);
		} else {
			AppUtil.recordNoticeData.setRepeatType(0);
		}
		// 将当前界面的数据写入记录
		AppUtil.recordNoticeData.setCycleType(cycleType);
		// The frames are written unpadded from the int fields, in the format initPickers and
		// showRecord parse back.
		AppUtil.recordNoticeData.setDataFrame(year + "." + startMonth + "." + startDay + "-" + year + "." + endMonth + "." + endDay);
		AppUtil.recordNoticeData.setTimeFrame(startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1000:
				// Only result code 1001 counts; any other result leaves the ring settings as they
				// were.
				if (resultCode == 1001) {
					ringName = data.getStringExtra("name");
					ringUri = data.getStringExtra("uri");
					// If the shake extra is missing, vibration defaults to on.
					shakeEnabled = data.getBooleanExtra("shake", true);
					ringNameText.setText(ringName);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the shared points and replaces the shared record, so the next screen that reads
		// AppUtil starts from nothing.
		AppUtil.remindPoints.clear();
		AppUtil.recordNoticeData = new RecordNoticeData1();

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Covers the case of returning from RemindActivity after the first points were added: the
		// adapter is built now because loadRecordData skipped it.
		if (remindAdapter == null && AppUtil.remindPoints != null && AppUtil.remindPoints.size() != 0) {
			addLocationLayout.setVisibility(View.GONE);
			remindAdapter = new RemindAdapter2(this);
			ArrayList<RemindPointData1> remindPoints = (ArrayList) AppUtil.remindPoints;
			Collections.sort(remindPoints);
			// The distance of the first point after sorting is stored as the record's near
			// distance.
			AppUtil.recordNoticeData.setNearDistance(remindPoints.get(0).getDistance());
			remindAdapter.setItems(remindPoints);
			recyclerView.setAdapter(remindAdapter);
			remindAdapter.notifyDataSetChanged();
			// A listener already on the adapter is kept; itemClickListener is set only when the
			// adapter has none.
			if (remindAdapter.listener == null) {
				remindAdapter.setOnPointClickListener(itemClickListener);
			}
			timesText.setText("" + remindPoints.size());
		}
		// Refreshes the count and rows after points were added or removed in RemindActivity.
		if (remindAdapter != null) {
			timesText.setText("" + AppUtil.remindPoints.size());
			remindAdapter.notifyDataSetChanged();
		}
		if (AppUtil.remindPoints != null && AppUtil.remindPoints.size() != 0) {
			addLocationLayout.setVisibility(View.GONE);
		} else {
			timesText.setText("0");
			addLocationLayout.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu, and with it the delete action, exists only when an index was passed in for
		// editing.
		if (selectIndex == -1) {
			return false;
		} else {
			getMenuInflater().inflate(R.menu.main2, menu);
			return super.onCreateOptionsMenu(menu);
		}
	}

	/** 菜单响应：确认后删除本条记录 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item opens the delete confirmation; the negative button only closes the dialog.
		new android.support.v7.app.AlertDialog.Builder(this).setMessage("您确定要删除本条记录吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the record only, notifies, and finishes; onDestroy then clears the
				// shared points and the record.
				GreenDaoDBManager.deletRecordNoticeData(AppUtil.recordNoticeData);
				GreenDaoDBManager.NotifiyDatas();
				finish();
			}
		}).create().show();
		// Returns straight away, because the dialog result arrives later through its buttons.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Keeps the start day valid for the new month. Worked example: with a start day of 31 and a
	 * month where daysInMonth gives 30, the day becomes 30 and the picker's maximum becomes 30.
	 */
	private NumberPicker.OnValueChangeListener startMonthListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			startMonth = startMonthPicker.getValue();
			int daysInMonth = SimpleDate.daysInMonth(year, startMonth);
			if (startDay > daysInMonth) {
				startDay = daysInMonth;
				startDayPicker.setValue(startDay);
			}
			startDayPicker.setMaxValue(daysInMonth);
		}
	};

	/**
	 * Day pickers only copy their value; the month listeners handle the upper bound.
	 */
	private NumberPicker.OnValueChangeListener startDayListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			startDay = startDayPicker.getValue();
		}
	};

	/**
	 * The same clamping as the start month, applied to the end day and its picker.
	 */
	private NumberPicker.OnValueChangeListener endMonthListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			endMonth = endMonthPicker.getValue();
			int daysInMonth = SimpleDate.daysInMonth(year, endMonth);
			if (endDay > daysInMonth) {
				endDay = daysInMonth;
				endDayPicker.setValue(endDay);
			}
			endDayPicker.setMaxValue(daysInMonth);
		}
	};

	private NumberPicker.OnValueChangeListener endDayListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			endDay = endDayPicker.getValue();
		}
	};

	/**
	 * Hour and minute pickers only copy their value; their order is checked when the record is
	 * saved.
	 */
	private NumberPicker.OnValueChangeListener startHourListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			startHour = startHourPicker.getValue();
		}
	};

	private NumberPicker.OnValueChangeListener startMinuteListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			startMinute = startMinutePicker.getValue();
		}
	};

	private NumberPicker.OnValueChangeListener endHourListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			endHour = endHourPicker.getValue();
		}
	};

	private NumberPicker.OnValueChangeListener endMinuteListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			endMinute = minuteEndPicker.getValue();
		}
	};

	/**
	 * Opens RemindActivity with no extras; loadRecordData and onRestart attach it to the adapter.
	 */
	private RemindAdapter2.ItemClickListener itemClickListener = new RemindAdapter2.ItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			App.getInstance().getStat().addEvent("UI.Click.Select.MainAct.modify_record_item");
			Intent intent = new Intent();
			intent.setClass(RemindSettingActivity.this, RemindActivity.class);
			startActivity(intent);
		}
	};
}
