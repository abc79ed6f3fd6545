/*
 * Keeps a static list of preference items and a subset that is currently selected, moving items in
 * and out of that subset on timers. scheduleAt sets a Timer task that posts a message to
 * messageHandler; message 1 selects an item and schedules message 2 at its end, and message 2
 * deselects it, clears its point list and schedules the next message 1. refresh recomputes the
 * selection from the clock, and the public getters return null whenever enabled is false.
 */
package com.oblanex.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblanex.data.CycleType;
import com.oblanex.data.Preferences;
import com.oblanex.data.Schedule;
import com.oblanex.data.SimpleDate;
import com.oblanex.data.TimeOfDay;
import com.oblanex.datetime.DateTimeUtil;
import com.oblanex.util.PointListCleaner;
import com.oblanex.util.RepeatDates;
import com.oblanex.db.RemindPointStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimedItemScheduler {

	private static boolean enabled = false;
	private static RemindPointStore pointStore = null;
	private static ArrayList<Preferences> items = null;
	private static ArrayList<Preferences> queuedItems = null;
	private static ArrayList<Preferences> pendingItems = null;
	private static ArrayList<Preferences> readyItems = null;
	private static ArrayList<Preferences> expiredItems = null;
	/**
	 * Items currently inside their active period; select and deselect match entries by remark.
	 */
	private static ArrayList<Preferences> selectedItems = null;
	private static ArrayList<Schedule> dataSets = null;
	private static List<Object> tokens = null;
	private static ArrayList<String> timeStamps = null;
	private static Timer timer = null;
	private static List<Object> pendingTasks = null;

	public static ArrayList<Preferences> getItems() {
		// Returns null rather than the list while disabled, so callers such as refresh must treat
		// null as nothing to do.
		return enabled ? items : null;
	}

	public static synchronized boolean isActive(Preferences pref) {
		int comparison = DateTimeUtil.compareToNow(pref.fromDate, pref.startTime);
		// True once the start date and time have arrived, including the exact second; the end is
		// not checked here.
		return comparison != -1;
	}

	public static boolean submit(String id) {
		if (!enabled || id == null || id.equals("")) {
			return false;
		}
		// Delegates to PointListCleaner with the default cycle type and returns its result.
		return PointListCleaner.clearPointList(id, pointStore, CycleType.DEFAULT_TYPE);
	}

	public static ArrayList<Preferences> getSelected() {
		return enabled ? selectedItems : null;
	}

	private static void scheduleAt(final int what, final String timeStamp, final SimpleDate date,
	                               final TimeOfDay time) {
		Calendar calendar = Calendar.getInstance();
		int comparison = DateTimeUtil.compareToNow(date, time);
		// A future target fires at that date and time; a target that is now or past keeps the
		// current time, so the task runs at once.
		if (comparison == -1) {
			calendar.set(Calendar.YEAR, date.year);
			// Calendar months are 0-based, so the 1-based month is reduced by one.
			calendar.set(Calendar.MONTH, date.month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, date.day);

			calendar.set(Calendar.HOUR_OF_DAY, time.hour);
			calendar.set(Calendar.MINUTE, time.minute);
			calendar.set(Calendar.SECOND, time.second);
		} else {
			calendar.setTimeInMillis(calendar.getTimeInMillis());
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's thread, so it only posts the stamp under the key
				// time_stamp and leaves the work to messageHandler.
				Message message = new Message();
				message.what = what;
				Bundle bundle = new Bundle();
				bundle.putString("time_stamp", timeStamp);
				message.setData(bundle);
				messageHandler.sendMessage(message);
			}
		}, calendar.getTime());
	}

	public static synchronized ArrayList<Schedule> getDataSets() {
		return enabled ? dataSets : null;
	}

	/**
	 * For each item with switchedOn, it is selected only if its start has passed and its end has
	 * not. An item that has already ended is added and then removed in the same pass.
	 */
	public static synchronized void refresh() {
		ArrayList<Preferences> items = getItems();
		if (items == null || items.size() == 0) {
			return;
		}
		ArrayList<Preferences> selectedItems = getSelected();
		for (int i = 0; i < items.size(); i++) {
			Preferences pref = items.get(i);
			if (pref.switchedOn) {
				if (isActive(pref)) {
					// The contains check keeps an item from being listed twice across repeated
					// refreshes.
					if (selectedItems != null && !selectedItems.contains(pref)) {
						selectedItems.add(pref);
					}
					if (DateTimeUtil.compareToNow(pref.toDate, pref.endTime) == 1) {
						if (selectedItems != null && selectedItems.contains(pref)) {
							selectedItems.remove(pref);
						}
					}
				} else {
					if (selectedItems != null && selectedItems.contains(pref)) {
						selectedItems.remove(pref);
					}
				}
			}
		}
	}

	private static boolean select(String id) {
		if (id == null || items == null || id.isEmpty() || items.size() == 0) {
			return false;
		}
		Preferences pref = null;
		for (int i = 0; i < items.size(); i++) {
			// The id is matched against remark; only the first matching item is used.
			if (items.get(i).remark.equals(id)) {
				pref = items.get(i);
				break;
			}
		}
		if (pref != null) {
			if (DateTimeUtil.isNowInRange(pref.fromDate, pref.toDate, pref.startTime, pref.endTime)) {
				// Returns false when the item is already selected, so a duplicate start message
				// does not schedule a second end.
				for (int j = 0; j < selectedItems.size(); j++) {
					if (selectedItems.get(j).remark.equals(id)) {
						return false;
					}
				}
				selectedItems.add(pref);
				return true;
			}
		}
		return false;
	}

	private static boolean deselect(String id) {
		if (id == null || selectedItems == null || id.isEmpty() || selectedItems.size() == 0) {
			return false;
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).remark.equals(id)) {
				// Clears the item's point list before removing it from the selection.
				submit(id);
				selectedItems.remove(i);
				return true;
			}
		}
		return false;
	}
	private static Preferences findByStamp(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).remark.equals(id)) {
				return items.get(i);
			}
		}
		return null;
	}
	// Message 1 starts an item's active period, message 2 ends it and schedules the next start.
	private static Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String stamp1 = msg.getData().getString("time_stamp");
				Preferences pref = findByStamp(stamp1);
				// The end is scheduled only when select added the item; an item outside its range
				// at that moment ends its timer chain.
				if (pref != null && select(stamp1)) {
					scheduleAt(2, stamp1, pref.toDate, pref.endTime);
				}
			}
				break;

			case 2: {
				String stamp2 = msg.getData().getString("time_stamp");
				Preferences pref = findByStamp(stamp2);
				if (pref != null && deselect(stamp2)) {
					// RepeatDates runs before fromDate and startTime are read for the next start.
					RepeatDates.updateRepeatDates(pref);
					scheduleAt(1, stamp2, pref.fromDate, pref.startTime);
				}
			}
				break;

			default:
				break;
			}
		}
	};

}
