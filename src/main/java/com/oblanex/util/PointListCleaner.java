/*
 * Clears one item's location list, chosen by type, both in the store and in memory. It takes the
 * first item from TimedItemScheduler.getItems whose remark equals the key, picks its remind,
 * ignore or temporary ignore list, and deletes that key's rows through the store. It clears the
 * list only when that delete succeeds.
 */
package com.oblanex.util;

import com.oblanex.data.CycleType;
import com.oblanex.data.Preferences;
import com.oblanex.data.Waypoint;
import com.oblanex.db.RemindPointStore;
import com.oblanex.settings.TimedItemScheduler;

import java.util.ArrayList;

public class PointListCleaner {
	
	//清除与某一项关联的位置列表。
	public static boolean clearPointList(String uniqueKey, RemindPointStore pointStore, int type) {
		
		if(null == uniqueKey || uniqueKey.equals("")) return false;
		
		if(null == pointStore || !pointStore.isReady()) return false;
		
		ArrayList<Preferences> srcItems = TimedItemScheduler.getItems();
		
		if(null == srcItems || 0 == srcItems.size()) return false;
		
		ArrayList<Waypoint> relatedPoints = null;
		boolean find = false;
		
		for(int i=0;i<srcItems.size();++i) {
			
			// The loop stops at the first matching item even when type matches none of the three
			// kinds. In that case find stays false and the method returns false.
			if(srcItems.get(i).remark.equals(uniqueKey)) {
				if(type == CycleType.REMIND_POINT_TYPE) {
					relatedPoints = srcItems.get(i).remindPoints;
					find = true;
				} else if(type == CycleType.IGNORE_POINT_TYPE) {
					relatedPoints = srcItems.get(i).ignorePoints;
					find = true;
				} else if(type == CycleType.TEMP_IGNORE_POINT_TYPE) {
					relatedPoints = srcItems.get(i).tempIgnorePoints;
					find = true;
				}
				
				break;
			}
			
		}
		
		// An item whose chosen list is already empty returns false, and nothing is deleted from
		// the store.
		if(!find || null == relatedPoints || 0 == relatedPoints.size()) return false;
		
		boolean success = false;
		
		if(type == CycleType.REMIND_POINT_TYPE) {
			
			//清除提醒位置
			success = pointStore.deleteRemindPoint(uniqueKey);
			
		} else if(type == CycleType.IGNORE_POINT_TYPE) {
			
			//清除忽略位置
			success = pointStore.deleteIgnorePoint(uniqueKey);
			
		} else if(type == CycleType.TEMP_IGNORE_POINT_TYPE) {
			
			//清除临时忽略位置
			success = pointStore.deleteTempIgnorePoint(uniqueKey);
			
		}
		
		
		if(!success) return false;
		
		// relatedPoints refers to the same list the item holds, so clearing it here also empties
		// that item's list.
		relatedPoints.clear();
		
		return true;
		
	}
	
}
