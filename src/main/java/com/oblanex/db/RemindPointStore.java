/*
 * Forwards deletes of remind, ignore and temporary ignore points to a shared helper, after
 * checking a shared ready flag and the key.
 */
package com.oblanex.db;

public class RemindPointStore {
	
	private static RemindDbHelper helper = null;
	/**
	 * Because this flag is static, it is shared by every instance. Each delete returns false while
	 * it is false, without touching the helper.
	 */
	private static boolean ready = false;
	
	public boolean isReady() {
		
		return ready;
		
	}
	
	public boolean deleteRemindPoint(String uniqueId) {
		
		if(!ready) return false;
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		return helper.deleteRemindPoint(uniqueId);
		
	}
	
	public boolean deleteIgnorePoint(String uniqueId) {
		
		if(!ready) return false;
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		return helper.deleteIgnorePoint(uniqueId);
		
	}
	
	public boolean deleteTempIgnorePoint(String uniqueId) {
		
		if(!ready) return false;
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		return helper.deleteTempIgnorePoint(uniqueId);
		
	}
	
}
