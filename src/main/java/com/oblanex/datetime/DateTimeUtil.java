/*
 * Compares the device's current local calendar time with a SimpleDate plus TimeOfDay, either as an
 * ordering or as a check against a from/to window. Both methods read the current time from
 * Calendar, shift months to start at 1, then compare field by field from year down to second.
 */
package com.oblanex.datetime;

import com.oblanex.data.SimpleDate;
import com.oblanex.data.TimeOfDay;

import java.util.Calendar;

public class DateTimeUtil {

	/**
	 * -1 : now is before the date and time
	 *  0 : now equals the date and time
	 *  1 : now is after the date and time
	 */
	public static int compareToNow(SimpleDate date, TimeOfDay time) {
		int nowYear;
		int nowMonth;
		int nowDay;
		int nowHour;
		int nowMinute;
		int nowSecond;

		Calendar calendar = Calendar.getInstance();
		nowYear = calendar.get(Calendar.YEAR);
		// Calendar months run from 0, so one is added to match the 1-based months used by
		// SimpleDate.
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		nowMinute = calendar.get(Calendar.MINUTE);
		nowSecond = calendar.get(Calendar.SECOND);

		// Lexicographic comparison: the first field that differs decides, so a later year wins
		// regardless of month or time; only all six fields being equal gives 0.
		if (nowYear < date.year) {
			return -1;
		}
		else if (nowYear > date.year) {
			return 1;
		}
		else {
			if (nowMonth < date.month) {
				return -1;
			}
			else if (nowMonth > date.month) {
				return 1;
			}
			else {
				if (nowDay < date.day) {
					return -1;
				}
				else if (nowDay > date.day) {
					return 1;
				}
				else {
					if (nowHour < time.hour) {
						return -1;
					}
					else if (nowHour > time.hour) {
						return 1;
					}
					else {
						if (nowMinute < time.minute) {
							return -1;
						}
						else if (nowMinute > time.minute) {
							return 1;
						}
						else {
							if (nowSecond < time.second) {
								return -1;
							}
							else if (nowSecond > time.second) {
								return 1;
							}
							else {
								return 0;
							}
						}
					}
				}
			}
		}
	}

	public static boolean isNowInRange(SimpleDate fromDate, SimpleDate toDate,
	                                   TimeOfDay fromTime, TimeOfDay toTime) {
		// Any missing or invalid part makes the range empty, so the answer is false rather than an
		// exception.
		if (fromDate == null || !fromDate.isValid() || toDate == null || !toDate.isValid() ||
				fromTime == null || !fromTime.isValid() || toTime == null || !toTime.isValid()) {
			return false;
		}

		int nowYear;
		int nowMonth;
		int nowDay;
		int nowHour;
		int nowMinute;
		int nowSecond;

		Calendar calendar = Calendar.getInstance();
		nowYear = calendar.get(Calendar.YEAR);
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		nowMinute = calendar.get(Calendar.MINUTE);
		nowSecond = calendar.get(Calendar.SECOND);

		// Date limits are checked only on boundary years, months and days; a day strictly between
		// fromDate and toDate passes at any hour.
		if (nowYear < fromDate.year || nowYear > toDate.year) {
			return false;
		}

		if (nowYear == fromDate.year) {
			if (nowMonth < fromDate.month) {
				return false;
			}
			if (nowMonth == fromDate.month) {
				if (nowDay < fromDate.day) {
					return false;
				}
				if (nowDay == fromDate.day) {
					// On the start day the time must lie between fromTime and toTime, e.g. with
					// 08:00 to 18:00 a time of 07:59 fails and 12:00 passes.
					if (nowHour < fromTime.hour || nowHour > toTime.hour) {
						return false;
					}
					if (nowHour == fromTime.hour) {
						if (nowMinute < fromTime.minute) {
							return false;
						}
						// Seconds matter only when hour and minute both equal the limit.
						if (nowMinute == fromTime.minute && nowSecond < fromTime.second) {
							return false;
						}
					}
					if (nowHour == toTime.hour) {
						if (nowMinute > toTime.minute) {
							return false;
						}
						if (nowMinute == toTime.minute && nowSecond > toTime.second) {
							return false;
						}
					}
				}
			}
		}
		if (nowYear == toDate.year) {
			if (nowMonth > toDate.month) {
				return false;
			}
			if (nowMonth == toDate.month) {
				if (nowDay > toDate.day) {
					return false;
				}
				if (nowDay == toDate.day) {
					// The end day applies the same from/to time window as the start day.
					if (nowHour < fromTime.hour || nowHour > toTime.hour) {
						return false;
					}
					if (nowHour == fromTime.hour) {
						if (nowMinute < fromTime.minute) {
							return false;
						}
						if (nowMinute == fromTime.minute && nowSecond < fromTime.second) {
							return false;
						}
					}
					if (nowHour == toTime.hour) {
						if (nowMinute > toTime.minute) {
							return false;
						}
						if (nowMinute == toTime.minute && nowSecond > toTime.second) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

}
