package com.oblanex.util;

import android.util.Log;

import com.oblanex.data.CycleType;
import com.oblanex.data.Preferences;
import com.oblanex.data.SimpleDate;

import java.util.Calendar;

public class RepeatDates {
	
	/**
	 * Moves fromDate and toDate of a looping item to its next occurrence, counted from today.
	 * Returns false for a null item, one switched off, or a weekly item with no days chosen. A
	 * non-looping item has switchedOn cleared and also returns false. Unknown modes return true
	 * with the dates untouched.
	 */
	public static boolean updateRepeatDates(Preferences item) {
		
		if(null == item || !item.switchedOn) return false;
		
		if(!item.loop) {
			item.switchedOn = false;
			return false;
		}
		
		Calendar calendar = Calendar.getInstance();
		//获取当前年份 
		int year = calendar.get(Calendar.YEAR);
		//获取当前月份 
		int month = calendar.get(Calendar.MONTH) + 1; 
		//获取当前日
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		//获取当前星期
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		
		
		if(null == item.fromDate) item.fromDate = new SimpleDate();
		if(null == item.toDate) item.toDate = new SimpleDate();
		
		int fromYear, fromMonth, fromDay;
		int toYear, toMonth, toDay;
		
		fromYear = fromMonth = fromDay = 0;
		toYear = toMonth = toDay = 0;
		
		// This is the length of the current month; the monthly range below takes the next month's.
		int dayInMonth = SimpleDate.daysInMonth(year, month);
		
		if(item.mode == CycleType.MONTHLY) {
			
			boolean increaseMonth = false;
			
			// Moves to tomorrow; for example, 31 Jan gives 1 Feb, and 31 Dec gives 1 Jan of the
			// next year.
			if (day < dayInMonth) {
				day += 1;
			} else {
					//月份加一  
				increaseMonth = true;
			}
			
			if(increaseMonth) {
				if(12 == month) {
					month = 1;
					year += 1;
					day = 1;
				} else {
					month += 1;
					day = 1;
				}
			}
			
			fromYear = year;
			fromMonth = month;
			fromDay = day;	
			toYear = year;
			toMonth = month;
			toDay = day;	
			
		} else if(item.mode == CycleType.WEEKLY) {
			
			//weekly repeat item
			//没有选择任何一天，不更新日期
			if(item.weekdayBits == 0) return false;
			
			//从下一天开始计算，如果当天满足需要的星期，也需要+1；否则会重复获取当天。
			int offsetDay = 0;   //偏移天数
			
			//weekdayBits按位记录需要重复的星期，第(week-1)位对应Calendar.DAY_OF_WEEK的week
			do {
				// The check runs only after the first step, so today never counts. Bit (week-1)
				// matches Calendar.DAY_OF_WEEK, so Sunday is bit 0. For example, on a Friday (6)
				// with only bit 1 (Monday) set, week goes 7, 1, 2 and offsetDay ends at 3.
				week += 1;
				offsetDay += 1;     //偏移天数
				//超过本周，从下一周开始
				if(week > 7) {
					week=1;
				}
				Log.i("TAG", "while");
			} while(((1 << (week-1)) & item.weekdayBits) == 0);
			
			// offsetDay is at most 7, so one month rollover is enough. For example, day 30 of a
			// 31-day month plus 3 gives 33 - 31 = 2, which is day 2 of the next month.
			if(day + offsetDay > dayInMonth) {
				offsetDay = day + offsetDay - dayInMonth;   //居然超过本月，移到下月
				month += 1;   //月份加一
				if(month > 12) {  //新的一年
					year += 1;
					month = 1;   //一月
				}
				day = offsetDay;  //天数是咱们的偏移天数
			} else {
				day += offsetDay;
			}
			
			fromYear = year;
			fromMonth = month;
			fromDay = day;	
			toYear = year;
			toMonth = month;
			toDay = day;	
			
		} else if(item.mode == CycleType.MONTHLY_RANGE) {
			
			// The range keeps the stored start and end days and moves them into the next month.
			month += 1;   //月份加一
			if(month>12) {
				year += 1;   //新的一年	
				
				month = 1;
			}						
			dayInMonth = SimpleDate.daysInMonth(year, month);
			
			fromYear = year;
			fromMonth = month;
			fromDay = item.startDate.day;
			
			//need check varrible day which is the end day of the month.
			if(item.startDate.day > dayInMonth) {
				fromDay = dayInMonth; //offset to the end day of the month.
			}
			
			toYear = year;
			toMonth = month;
			toDay = item.endDate.day;
			
			//need check varrible day which is the end day of the month.
			if(toDay > dayInMonth) {
				toDay = dayInMonth; //offset to the end day of the month.
			}
			
		}else if(item.mode == CycleType.YEARLY) {
			
			// Only the year moves; months and days are copied from the stored start and end.
			year += 1;    //年份加一
			
			fromYear = year;
			fromMonth = item.startDate.month;
			fromDay = item.startDate.day;
			toYear = year;
			toMonth = item.endDate.month;
			toDay = item.endDate.day;
			
		} else {
			
			//其他类型不更新日期
			return true;
			
		}
		
		// Both dates are always written together, so from and to never mix two cycles.
		item.fromDate.year = fromYear;
		item.fromDate.month = fromMonth;
		item.fromDate.day = fromDay;
		
		item.toDate.year = toYear;
		item.toDate.month = toMonth;
		item.toDate.day = toDay;
		
		
		
		return true;
		
	}
}
