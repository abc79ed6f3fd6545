/*
 * Buffers usage events in memory, persists them in a SQLite file, then passes the stored events to
 * a pluggable UploadHandler. The calls run open, then any add calls, then commit to move the
 * buffer into the event table, then upload to hand the rows over. Adding works before open, but
 * commit and upload return without effect until the file is open. Every public method synchronizes
 * on the instance, so the buffer, the database handle and the handler are used by one thread at a
 * time.
 */
package com.oblanex.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Usage events. addEvent keeps an event in memory, commit writes the kept events to the SQLite
 * file, and upload hands the written ones to the handler and removes those it took.
 */
public class StatDb {
    private static final String TAG = "StatDb";

    public static class Event {
        public final String name;
        public final String value;
        public final long time;

        public Event(String name, String value, long time) {
            this.name = name;
            this.value = value;
            this.time = time;
        }
    }

    public interface UploadHandler {
        /**
         * @return true when the events are sent, so they can be removed.
         */
        boolean upload(List<Event> events);
    }

    /**
     * No statistics server is known, so the events are sent to the log.
     */
    public static class DefaultHandler implements UploadHandler {
        @Override
        public boolean upload(List<Event> events) {
            for (Event event : events) {
                Log.i(TAG, event.time + " " + event.name + (event.value == null ? "" : " " + event.value));
            }
            // Always true, so every upload through this handler deletes the rows it has just
            // logged.
            return true;
        }
    }

    private final String path;
    private final List<Event> pending = new ArrayList<Event>();
    private SQLiteDatabase db;
    private UploadHandler handler;

    public StatDb(String path) {
        this.path = path;
    }

    public synchronized void open() {
        if (db != null) {
            return;
        }
        try {
            // Parent folders are made first because openOrCreateDatabase creates the file but not
            // its directories; any failure is logged and leaves db null, so a later open can
            // retry.
            new File(path).getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS event(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT NOT NULL, value TEXT, time INTEGER NOT NULL)");
        } catch (Exception e) {
            Log.e(TAG, "open " + path, e);
            db = null;
        }
    }

    public synchronized void setHandler(UploadHandler handler) {
        this.handler = handler;
    }

    public synchronized void addEvent(String name) {
        pending.add(new Event(name, null, System.currentTimeMillis()));
    }

    public synchronized void addEventValue(String name, String value) {
        pending.add(new Event(name, value, System.currentTimeMillis()));
    }

    /**
     * An event whose value is a duration in milliseconds.
     */
    public synchronized void addEventTime(String name, long millis) {
        pending.add(new Event(name, String.valueOf(millis), System.currentTimeMillis()));
    }

    /**
     * Writes the kept events to the file. While the file is not open they stay kept.
     */
    public synchronized void commit() {
        if (db == null || pending.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Event event : pending) {
                ContentValues values = new ContentValues();
                values.put("name", event.name);
                values.put("value", event.value);
                values.put("time", event.time);
                db.insert("event", null, values);
            }
            // The buffer is cleared only after the transaction is marked successful; if an insert
            // throws, endTransaction rolls back every row and the events stay buffered for the
            // next commit.
            db.setTransactionSuccessful();
            pending.clear();
        } catch (Exception e) {
            Log.e(TAG, "commit", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Hands the written events to the handler, oldest first, and removes them once it has taken
     * them.
     */
    public synchronized void upload() {
        if (db == null || handler == null) {
            return;
        }
        List<Event> events = new ArrayList<Event>();
        // Tracks the largest id read; ordering by id makes the last row the largest, e.g. rows 3,
        // 4 and 7 leave 7.
        long lastId = -1;
        Cursor cursor = db.rawQuery("SELECT id, name, value, time FROM event ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                events.add(new Event(cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        if (events.isEmpty()) {
            return;
        }
        if (handler.upload(events)) {
            // Removes only rows up to lastId, so nothing newer than what the handler received is
            // deleted; a false return keeps every row for the next upload.
            db.delete("event", "id <= ?", new String[]{String.valueOf(lastId)});
        }
    }

    public synchronized void close() {
        // Commit runs before the handle is nulled, so buffered events reach the file when it is
        // open; events added after close stay buffered until a reopen.
        commit();
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
