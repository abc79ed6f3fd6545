/*
 * Keeps a SQLite database of reminder records, remind points, ignore points, temporary ignore
 * points, labels and a wifi table in a file under external storage, and deletes point rows by key.
 * The constructor opens one writable and one readable handle, and every later lookup and delete
 * goes through those two shared handles, so the constructor must finish before any other method is
 * used. Each delete first asks the matching has-method whether a row with that key exists, then
 * deletes inside a transaction and returns true.
 */
package com.oblanex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class RemindDbHelper extends SQLiteOpenHelper {
	
	private static final String externalStoragePath = Environment
			.getExternalStorageDirectory().getPath();
	private static final String pathSeparator = File.separator;
	/**
	 * An absolute path is passed to SQLiteOpenHelper in place of a plain name, so the file is
	 * placed in the LocationRemind folder of external storage rather than the app's own database
	 * folder.
	 */
	private static final String databasePath = externalStoragePath + pathSeparator + "LocationRemind/user.db";

	private boolean initialized;
	private Context context;
	/**
	 * Opened in the constructor by getWritableDatabase and used by every delete.
	 */
	private SQLiteDatabase writeDb;
	/**
	 * Opened in the constructor and used by the has-methods for their lookups.
	 */
	private SQLiteDatabase readDb;
	
	/**
	 * Called by SQLiteOpenHelper when the file has no schema yet. All six CREATE statements share
	 * one transaction, so either all of the tables are kept or, if one statement throws, none are.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {

			// record_time is the primary key and defaults to the insert time, so two inserts
			// carrying the same record_time conflict.
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS storm_assistant_record_notice("
				+ "    record_time DATETIME PRIMARY KEY                       NOT NULL                       DEFAULT CURRENT_TIMESTAMP,"
				+ "    shake     \t\t  INT\t   NOT NULL,"
				+ "    switcher  \t\t  INT\t   NOT NULL,"
				+ "    current_switcher INT\t   NOT NULL,"
				+ "    repeat  \t\t  INT\t   NOT NULL,"
				+ "    repeat_type      INT      NOT NULL,"
				+ "    repeat_param     INT      NOT NULL,"
				+ "    notice_range     INT      NOT NULL,"
				+ "\t search_range     INT      NOT NULL,"
				+ "\t record_type\t  INT\t   NOT NULL,"
				+ "    begin_year       INT      NOT NULL,"
				+ "    begin_month      INT      NOT NULL,"
				+ "    begin_day        INT      NOT NULL,"
				+ "    end_year         INT      NOT NULL,"
				+ "    end_month        INT      NOT NULL,"
				+ "    end_day          INT      NOT NULL,"
				+ "    begin_hour       INT      NOT NULL,"
				+ "    begin_minute     INT      NOT NULL,"
				+ "    begin_second     INT      NOT NULL,"
				+ "    end_hour         INT      NOT NULL,"
				+ "    end_minute       INT      NOT NULL,"
				+ "    end_second       INT      NOT NULL,"
				+ "    alert_begin_year INT      NOT NULL,"
				+ "   alert_begin_month INT      NOT NULL,"
				+ "    alert_begin_day  INT      NOT NULL,"
				+ "    alert_end_year   INT      NOT NULL,"
				+ "    alert_end_month  INT      NOT NULL,"
				+ "    alert_end_day    INT      NOT NULL,"
				+ "    keyword    \t  TEXT     NOT NULL,"
				+ "    remark    \t\t  TEXT     NOT NULL,"
				+ "    ring_name        TEXT     NOT NULL,"
				+ "    ring_uri   \t  TEXT     NOT NULL,"
				+ "\t place_name\t\t  TEXT,"
				+ "\t place_addr  \t  TEXT"
				+ ");");
			
			
			// remind_point_key has no unique constraint, so several rows may share a key, and a
			// delete by key removes all of them.
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS storm_assistant_remind_point("
				+ "    remind_point_key TEXT     NOT NULL,"
				+ "    remind_longitude DOUBLE   NOT NULL,"
				+ "    remind_latitude  DOUBLE   NOT NULL,"
				+ "\t remind_place_name TEXT\t   NOT NULL,"
				+ "\t remind_place_addr TEXT\t   NOT NULL"
				+ ");"); 
			
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS storm_assistant_ignore_point("
				+ "    ignore_point_key TEXT     NOT NULL,"
				+ "    ignore_longitude DOUBLE   NOT NULL,"
				+ "    ignore_latitude  DOUBLE   NOT NULL,"
				+ "\t ignore_place_name TEXT    NOT NULL,"
				+ "\t ignore_place_addr TEXT    NOT NULL"
				+ ");"); 
			
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS storm_assistant_temp_ignore_point("
				+ "    temp_ignore_point_key TEXT     NOT NULL,"
				+ "    temp_ignore_longitude DOUBLE   NOT NULL,"
				+ "    temp_ignore_latitude  DOUBLE   NOT NULL,"
				+ "\t temp_ignore_place_name\tTEXT    NOT NULL,"
				+ "\t temp_ignore_place_addr\tTEXT    NOT NULL"
				+ ");"); 
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS storm_assistant_label("
				+ "    label_value \t  TEXT     NOT NULL"
				+ ");"); 
			
			// This is the same statement that onUpgrade runs for the step from version 1 to 2, so
			// new and upgraded files end up with the same wifi table.
			db.execSQL("create table wifi(_id Integer not null primary key autoincrement,name varchar(50),beign varchar(50),end varchar(50),memo varchar(50),swtich Integer,type varchar(50))");
			
			// Marking success before endTransaction is what makes the tables persist. If any
			// execSQL throws, this line is skipped and endTransaction rolls the work back.
			db.setTransactionSuccessful();
			Log.d("StormAssistant DB:", "onCreate");
			
		} finally {
			
			db.endTransaction();
			
		}
		
		initialized = true;
		
	}
	
	/**
	 * Only the step from version 1 to 2 changes the schema, by adding the wifi table; any other
	 * pair of versions leaves it as it is. A toast showing both numbers appears on every upgrade,
	 * using the context stored in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {  
		if(oldversion==1&&newVersion==2){
			db.execSQL("create table wifi(_id Integer not null primary key autoincrement,name varchar(50),beign varchar(50),end varchar(50),memo varchar(50),swtich Integer,type varchar(50))");
		}  
		Toast.makeText(context, "Database onUpgrade: oldVersion=" + oldversion + " newVersion=" + newVersion, Toast.LENGTH_SHORT).show();   
		
	}  
	
	/**
	 * Returns false for a null or empty key without querying. Otherwise it is true when
	 * moveToFirst finds at least one matching row, and no further rows are read. The cursor is
	 * closed on both paths.
	 */
	private boolean hasRemindPoint(String uniqueId) {
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		Cursor cursor = readDb.rawQuery("Select * from storm_assistant_remind_point where remind_point_key=?",
			new String[]{ uniqueId });
		
		if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		
		cursor.close();
		
		return false;
		
	}
	
	/**
	 * Returns false for a null or empty key, or when no row has that key. Otherwise it deletes
	 * every row with the key and returns true. The key is bound as an argument rather than joined
	 * into the SQL text.
	 */
	public boolean deleteRemindPoint(String uniqueId) {
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		if(!hasRemindPoint(uniqueId)) return false;
		
		writeDb.beginTransaction();
		
		try {
			
			writeDb.execSQL("delete from storm_assistant_remind_point where remind_point_key=?", new Object[] {uniqueId});

		     // Success
		     writeDb.setTransactionSuccessful();
		     
		 } finally {
		     
			 // endTransaction commits if setTransactionSuccessful ran and rolls back if execSQL
			 // threw. The exception still propagates, so true is returned only after a delete that
			 // did not throw.
			 writeDb.endTransaction();  
		     
		 }
				
		return true;
		
	}
	
	/**
	 * Follows the same steps as deleteRemindPoint, against the ignore-point table and its key
	 * column.
	 */
	public boolean deleteIgnorePoint(String uniqueId) {
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		if(!hasIgnorePoint(uniqueId)) return false;
		
		writeDb.beginTransaction();
		
		try {
			
			writeDb.execSQL("delete from storm_assistant_ignore_point where ignore_point_key=?", new Object[] {uniqueId});

		     // Success
		     writeDb.setTransactionSuccessful();
		     
		 } finally {
		     
			 writeDb.endTransaction();  
		     
		 }
				
		return true;
		
	}
		
	/**
	 * Reports whether any ignore-point row has this key, closing the cursor on both paths.
	 */
	public boolean hasIgnorePoint(String uniqueId) {
	
		Cursor cursor = readDb.rawQuery("Select * from storm_assistant_ignore_point where ignore_point_key=?",
			new String[]{ uniqueId });
		
		if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		
		cursor.close();
		
		return false;
		
	}
	
	/**
	 * Follows the same steps as deleteRemindPoint, against the temporary ignore-point table.
	 */
	public boolean deleteTempIgnorePoint(String uniqueId) {
		
		if(null == uniqueId || uniqueId.equals("")) return false;
		
		if(!hasTempIgnorePoint(uniqueId)) return false;
		
		writeDb.beginTransaction();
		
		try {
			
			writeDb.execSQL("delete from storm_assistant_temp_ignore_point where temp_ignore_point_key=?", new Object[] {uniqueId});
			
				// Success
			writeDb.setTransactionSuccessful();
		     
		 } finally {
		     
			 writeDb.endTransaction();    
		     
		 }
				
		return true;
		
	}
	
	public boolean hasTempIgnorePoint(String uniqueId) {
		
		Cursor cursor = readDb.rawQuery("Select * from storm_assistant_temp_ignore_point where temp_ignore_point_key=?",
			new String[]{ uniqueId });
		
		if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		
		cursor.close();
		
		return false;
		
	}
	
	/**
	 * Version 2 is passed to SQLiteOpenHelper, which runs onCreate for a new file and onUpgrade
	 * for a file still at version 1.
	 */
	protected RemindDbHelper(Context context) {
		
		super(context, databasePath, null, 2);
		// The context is stored before getWritableDatabase runs, because that first open can call
		// onUpgrade, and onUpgrade needs the context for its toast.
		this.context = context;
		writeDb = getWritableDatabase();
		readDb = getReadableDatabase();
	
	}
	
}
