/*
 * Maps RemindPointData1 objects to rows of REMIND_POINT_DATA1 and back for greenDAO. Properties
 * gives each field an ordinal that is also its column index. bindValues writes an entity into an
 * insert or update statement at index ordinal plus one. The two readEntity methods rebuild or
 * refill an entity from a cursor, starting at a given column offset. After an insert,
 * updateKeyAfterInsert stores the new row id on the entity, which hasKey and getKey then report.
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
 * DAO for table "REMIND_POINT_DATA1".
*/
public class RemindPointData1Dao extends AbstractDao<RemindPointData1, Long> {

    public static final String TABLENAME = "REMIND_POINT_DATA1";

    /**
     * Properties of entity RemindPointData1.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must follow the CREATE TABLE column order, because readEntity reads column
         * offset plus ordinal; id is the primary key and is stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Distance = new Property(5, int.class, "distance", false, "DISTANCE");
        public final static Property PlaceName = new Property(6, String.class, "placeName", false, "PLACE_NAME");
        public final static Property PlaceAddress = new Property(7, String.class, "placeAddress", false, "PLACE_ADDRESS");
    }


    public RemindPointData1Dao(DaoConfig config) {
        super(config);
    }
    
    public RemindPointData1Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable columns match the object-typed fields (id, uuid, placeName, placeAddress); the
        // primitive fields are NOT NULL, so readEntity reads them without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"REMIND_POINT_DATA1\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"DISTANCE\" INTEGER NOT NULL ," + // 5: distance
                "\"PLACE_NAME\" TEXT," + // 6: placeName
                "\"PLACE_ADDRESS\" TEXT);"); // 7: placeAddress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMIND_POINT_DATA1\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemindPointData1 entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below
        // and must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT key on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        // Primitive fields are bound unconditionally; statement indexes are one above the
        // Properties ordinals, e.g. type, ordinal 2, goes to index 3.
        stmt.bindLong(3, entity.getType());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindLong(6, entity.getDistance());
 
        String placeName = entity.getPlaceName();
        if (placeName != null) {
            stmt.bindString(7, placeName);
        }
 
        String placeAddress = entity.getPlaceAddress();
        if (placeAddress != null) {
            stmt.bindString(8, placeAddress);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemindPointData1 entity) {
        // Same bindings as above for the plain Android statement type; a column change must be
        // made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindLong(6, entity.getDistance());
 
        String placeName = entity.getPlaceName();
        if (placeName != null) {
            stmt.bindString(7, placeName);
        }
 
        String placeAddress = entity.getPlaceAddress();
        if (placeAddress != null) {
            stmt.bindString(8, placeAddress);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the cursor, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RemindPointData1 readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which must match the column order; with offset
        // 3, for example, latitude comes from column 7.
        RemindPointData1 entity = new RemindPointData1(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.getInt(offset + 2), // type
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4), // latitude
            cursor.getInt(offset + 5), // distance
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // placeName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // placeAddress
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RemindPointData1 entity, int offset) {
        // Writes into an existing object instead of creating one, reading the same columns as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setDistance(cursor.getInt(offset + 5));
        entity.setPlaceName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlaceAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RemindPointData1 entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so hasKey turns true and later
        // updates find the row by it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RemindPointData1 entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemindPointData1 entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
