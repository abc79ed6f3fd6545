/*
 * Maps WifiData1 objects to rows of WIFI_DATA1 and back for greenDAO. Each Properties ordinal is
 * the column index both in the table and in a cursor slice, and bindValues writes at ordinal plus
 * one. So the table definition, Properties, bindValues and both readEntity methods must keep the
 * same order of nine columns. An insert leaves _id to SQLite when the entity has no id, then
 * copies the new row id onto the entity.
 */
package com.oblanex.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIFI_DATA1".
*/
public class WifiData1Dao extends AbstractDao<WifiData1, Long> {

    public static final String TABLENAME = "WIFI_DATA1";

    /**
     * Properties of entity WifiData1.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the primary key column; the field it maps to is named id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property TimeFrame = new Property(2, String.class, "timeFrame", false, "TIME_FRAME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Memo = new Property(4, String.class, "memo", false, "MEMO");
        public final static Property MacAddress = new Property(5, String.class, "macAddress", false, "MAC_ADDRESS");
        /**
         * Declared boolean here, but SQLite has no boolean type, so the column holds an integer
         * that bindValues and readEntity convert.
         */
        public final static Property RemindSwitch = new Property(6, boolean.class, "remindSwitch", false, "REMIND_SWITCH");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Theme = new Property(8, String.class, "theme", false, "THEME");
    }


    public WifiData1Dao(DaoConfig config) {
        super(config);
    }
    
    public WifiData1Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only REMIND_SWITCH is NOT NULL, because it is the one primitive field; every text column
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_DATA1\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"TIME_FRAME\" TEXT," + // 2: timeFrame
                "\"NAME\" TEXT," + // 3: name
                "\"MEMO\" TEXT," + // 4: memo
                "\"MAC_ADDRESS\" TEXT," + // 5: macAddress
                "\"REMIND_SWITCH\" INTEGER NOT NULL ," + // 6: remindSwitch
                "\"TYPE\" TEXT," + // 7: type
                "\"THEME\" TEXT);"); // 8: theme
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_DATA1\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiData1 entity) {
        // The statement is reused between entities, so bindings are cleared first; a skipped null
        // field then reads as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when id is null, so SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String timeFrame = entity.getTimeFrame();
        if (timeFrame != null) {
            // Text fields bind at their ordinal plus one: timeFrame, ordinal 2, goes to index 3.
            stmt.bindString(3, timeFrame);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(5, memo);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(6, macAddress);
        }
        // The switch is stored as 1 or 0, e.g. true becomes 1.
        stmt.bindLong(7, entity.getRemindSwitch() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(9, theme);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiData1 entity) {
        // Same bindings as the DatabaseStatement form above, for the plain Android statement; keep
        // both in step when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String timeFrame = entity.getTimeFrame();
        if (timeFrame != null) {
            stmt.bindString(3, timeFrame);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(5, memo);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(6, macAddress);
        }
        stmt.bindLong(7, entity.getRemindSwitch() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(9, theme);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of the entity's columns, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WifiData1 readEntity(Cursor cursor, int offset) {
        // Constructor arguments run in column order, e.g. with offset 2 the switch comes from
        // column 8, and any non-zero stored value reads as true.
        WifiData1 entity = new WifiData1(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timeFrame
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // memo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // macAddress
            cursor.getShort(offset + 6) != 0, // remindSwitch
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // theme
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WifiData1 entity, int offset) {
        // Fills an existing object from the same columns, instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeFrame(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMacAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero integer counts as on, matching the 1 that bindValues writes.
        entity.setRemindSwitch(cursor.getShort(offset + 6) != 0);
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTheme(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WifiData1 entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so hasKey is true afterwards and
        // later updates address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WifiData1 entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WifiData1 entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
