/*
 * Maps RecordNoticeData1 objects to rows of the SQLite table RECORD_NOTICE_DATA1 through
 * greenDAO's AbstractDao. Properties numbers the 21 columns 0 to 20, and createTable and dropTable
 * manage the schema. bindValues writes an entity into statement parameters 1 to 21, one above each
 * column number, and the two readEntity methods read cursor columns offset+0 to offset+20 back.
 * AbstractDao calls these for inserts, updates and loads, and after an insert it calls
 * updateKeyAfterInsert to copy the new row id into the entity. The column order in Properties, the
 * CREATE TABLE text, both bindValues overloads and both readEntity methods must stay in step.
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
 * DAO for table "RECORD_NOTICE_DATA1".
*/
public class RecordNoticeData1Dao extends AbstractDao<RecordNoticeData1, Long> {

    /**
     * Table name for AbstractDao. createTable and dropTable spell the same name out as a literal,
     * so a rename has to change all three.
     */
    public static final String TABLENAME = "RECORD_NOTICE_DATA1";

    /**
     * Properties of entity RecordNoticeData1.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, marked as primary key and stored in column _id. Each ordinal is the cursor
         * offset readEntity uses and one below the bind index in bindValues: Memo, ordinal 17, is
         * read at offset+17 and bound at 18.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        /**
         * Boolean properties live in INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property RemindSwitch = new Property(2, boolean.class, "remindSwitch", false, "REMIND_SWITCH");
        public final static Property CurrentSwitch = new Property(3, boolean.class, "currentSwitch", false, "CURRENT_SWITCH");
        public final static Property Shake = new Property(4, boolean.class, "shake", false, "SHAKE");
        public final static Property NoticeRange = new Property(5, int.class, "noticeRange", false, "NOTICE_RANGE");
        public final static Property NearDistance = new Property(6, int.class, "nearDistance", false, "NEAR_DISTANCE");
        public final static Property RingUri = new Property(7, String.class, "ringUri", false, "RING_URI");
        public final static Property RingName = new Property(8, String.class, "ringName", false, "RING_NAME");
        public final static Property IsRepeat = new Property(9, boolean.class, "isRepeat", false, "IS_REPEAT");
        public final static Property RepeatType = new Property(10, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property CycleType = new Property(11, int.class, "cycleType", false, "CYCLE_TYPE");
        public final static Property RecordDataType = new Property(12, int.class, "recordDataType", false, "RECORD_DATA_TYPE");
        public final static Property RepeatParam = new Property(13, String.class, "repeatParam", false, "REPEAT_PARAM");
        public final static Property DataFrame = new Property(14, String.class, "dataFrame", false, "DATA_FRAME");
        public final static Property TimeFrame = new Property(15, String.class, "timeFrame", false, "TIME_FRAME");
        public final static Property AlertTime = new Property(16, String.class, "alertTime", false, "ALERT_TIME");
        public final static Property Memo = new Property(17, String.class, "memo", false, "MEMO");
        public final static Property PlaceName = new Property(18, String.class, "placeName", false, "PLACE_NAME");
        public final static Property PlaceAddress = new Property(19, String.class, "placeAddress", false, "PLACE_ADDRESS");
        public final static Property Theme = new Property(20, String.class, "theme", false, "THEME");
    }


    /**
     * Builds the DAO from the config alone, with no DaoSession.
     */
    public RecordNoticeData1Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao together with the config.
     */
    public RecordNoticeData1Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement adds IF NOT EXISTS and does nothing when the table
        // is already there. With false, a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with no id lets SQLite assign
        // one. Columns for primitive fields are NOT NULL, while String columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_NOTICE_DATA1\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"REMIND_SWITCH\" INTEGER NOT NULL ," + // 2: remindSwitch
                "\"CURRENT_SWITCH\" INTEGER NOT NULL ," + // 3: currentSwitch
                "\"SHAKE\" INTEGER NOT NULL ," + // 4: shake
                "\"NOTICE_RANGE\" INTEGER NOT NULL ," + // 5: noticeRange
                "\"NEAR_DISTANCE\" INTEGER NOT NULL ," + // 6: nearDistance
                "\"RING_URI\" TEXT," + // 7: ringUri
                "\"RING_NAME\" TEXT," + // 8: ringName
                "\"IS_REPEAT\" INTEGER NOT NULL ," + // 9: isRepeat
                "\"REPEAT_TYPE\" INTEGER NOT NULL ," + // 10: repeatType
                "\"CYCLE_TYPE\" INTEGER NOT NULL ," + // 11: cycleType
                "\"RECORD_DATA_TYPE\" INTEGER NOT NULL ," + // 12: recordDataType
                "\"REPEAT_PARAM\" TEXT," + // 13: repeatParam
                "\"DATA_FRAME\" TEXT," + // 14: dataFrame
                "\"TIME_FRAME\" TEXT," + // 15: timeFrame
                "\"ALERT_TIME\" TEXT," + // 16: alertTime
                "\"MEMO\" TEXT," + // 17: memo
                "\"PLACE_NAME\" TEXT," + // 18: placeName
                "\"PLACE_ADDRESS\" TEXT," + // 19: placeAddress
                "\"THEME\" TEXT);"); // 20: theme
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_NOTICE_DATA1\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a greenDAO DatabaseStatement. The SQLiteStatement overload below
     * repeats the same mapping for the raw Android statement, so a column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordNoticeData1 entity) {
        // Clearing comes first because the statement is reused. Null Strings are skipped rather
        // than bound, so without this a skipped parameter would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert lets AUTOINCREMENT choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            // uuid is bound only when set; a null one stays NULL after clearBindings and reads
            // back as null.
            stmt.bindString(2, uuid);
        }
        // Booleans become 1L or 0L to fit the INTEGER NOT NULL columns.
        stmt.bindLong(3, entity.getRemindSwitch() ? 1L: 0L);
        stmt.bindLong(4, entity.getCurrentSwitch() ? 1L: 0L);
        stmt.bindLong(5, entity.getShake() ? 1L: 0L);
        // int values widen to long for bindLong, so any int fits.
        stmt.bindLong(6, entity.getNoticeRange());
        stmt.bindLong(7, entity.getNearDistance());
 
        String ringUri = entity.getRingUri();
        if (ringUri != null) {
            stmt.bindString(8, ringUri);
        }
 
        String ringName = entity.getRingName();
        if (ringName != null) {
            stmt.bindString(9, ringName);
        }
        stmt.bindLong(10, entity.getIsRepeat() ? 1L: 0L);
        stmt.bindLong(11, entity.getRepeatType());
        stmt.bindLong(12, entity.getCycleType());
        stmt.bindLong(13, entity.getRecordDataType());
 
        String repeatParam = entity.getRepeatParam();
        if (repeatParam != null) {
            stmt.bindString(14, repeatParam);
        }
 
        String dataFrame = entity.getDataFrame();
        if (dataFrame != null) {
            stmt.bindString(15, dataFrame);
        }
 
        String timeFrame = entity.getTimeFrame();
        if (timeFrame != null) {
            stmt.bindString(16, timeFrame);
        }
 
        String alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindString(17, alertTime);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(18, memo);
        }
 
        String placeName = entity.getPlaceName();
        if (placeName != null) {
            stmt.bindString(19, placeName);
        }
 
        String placeAddress = entity.getPlaceAddress();
        if (placeAddress != null) {
            stmt.bindString(20, placeAddress);
        }
 
        String theme = entity.getTheme();
        if (theme != null) {
            // theme is the last parameter, 21, matching column 20 in the table.
            stmt.bindString(21, theme);
        }
    }

    /**
     * Same parameter mapping as the DatabaseStatement overload, from index 1 for id up to 21 for
     * theme.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordNoticeData1 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        stmt.bindLong(3, entity.getRemindSwitch() ? 1L: 0L);
        stmt.bindLong(4, entity.getCurrentSwitch() ? 1L: 0L);
        stmt.bindLong(5, entity.getShake() ? 1L: 0L);
        stmt.bindLong(6, entity.getNoticeRange());
        stmt.bindLong(7, entity.getNearDistance());
 
        String ringUri = entity.getRingUri();
        if (ringUri != null) {
            stmt.bindString(8, ringUri);
        }
 
        String ringName = entity.getRingName();
        if (ringName != null) {
            stmt.bindString(9, ringName);
        }
        stmt.bindLong(10, entity.getIsRepeat() ? 1L: 0L);
        stmt.bindLong(11, entity.getRepeatType());
        stmt.bindLong(12, entity.getCycleType());
        stmt.bindLong(13, entity.getRecordDataType());
 
        String repeatParam = entity.getRepeatParam();
        if (repeatParam != null) {
            stmt.bindString(14, repeatParam);
        }
 
        String dataFrame = entity.getDataFrame();
        if (dataFrame != null) {
            stmt.bindString(15, dataFrame);
        }
 
        String timeFrame = entity.getTimeFrame();
        if (timeFrame != null) {
            stmt.bindString(16, timeFrame);
        }
 
        String alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindString(17, alertTime);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(18, memo);
        }
 
        String placeName = entity.getPlaceName();
        if (placeName != null) {
            stmt.bindString(19, placeName);
        }
 
        String placeAddress = entity.getPlaceAddress();
        if (placeAddress != null) {
            stmt.bindString(20, placeAddress);
        }
 
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(21, theme);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset+0 is read. The offset shifts every index, so these readers still work
        // when this entity's columns do not start at column 0 of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordNoticeData1 readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. Text columns are checked with isNull
        // first, so NULL comes back as null, while int columns are read directly because the
        // schema makes them NOT NULL. getShort(...) != 0 turns 1 into true and 0 into false, and
        // any other nonzero value also reads as true.
        RecordNoticeData1 entity = new RecordNoticeData1(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.getShort(offset + 2) != 0, // remindSwitch
            cursor.getShort(offset + 3) != 0, // currentSwitch
            cursor.getShort(offset + 4) != 0, // shake
            cursor.getInt(offset + 5), // noticeRange
            cursor.getInt(offset + 6), // nearDistance
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ringUri
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ringName
            cursor.getShort(offset + 9) != 0, // isRepeat
            cursor.getInt(offset + 10), // repeatType
            cursor.getInt(offset + 11), // cycleType
            cursor.getInt(offset + 12), // recordDataType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // repeatParam
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dataFrame
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timeFrame
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // alertTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // memo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // placeName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // placeAddress
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // theme
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordNoticeData1 entity, int offset) {
        // Fills an existing entity in place, id included. Every field is written, so nothing from
        // the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemindSwitch(cursor.getShort(offset + 2) != 0);
        entity.setCurrentSwitch(cursor.getShort(offset + 3) != 0);
        entity.setShake(cursor.getShort(offset + 4) != 0);
        entity.setNoticeRange(cursor.getInt(offset + 5));
        entity.setNearDistance(cursor.getInt(offset + 6));
        entity.setRingUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRingName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsRepeat(cursor.getShort(offset + 9) != 0);
        entity.setRepeatType(cursor.getInt(offset + 10));
        entity.setCycleType(cursor.getInt(offset + 11));
        entity.setRecordDataType(cursor.getInt(offset + 12));
        entity.setRepeatParam(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDataFrame(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimeFrame(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAlertTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMemo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPlaceName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPlaceAddress(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTheme(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecordNoticeData1 entity, long rowId) {
        // Copies the row id SQLite returned into the entity, so hasKey turns true and later
        // updates address the right row. For an INTEGER PRIMARY KEY column, the row id is the _id
        // value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecordNoticeData1 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordNoticeData1 entity) {
        // Unlike getKey, this reads the id without a null check on the entity, so it needs a
        // non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this entity may be updated in place.
        return true;
    }
    
}
