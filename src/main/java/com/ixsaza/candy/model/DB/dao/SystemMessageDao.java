/*
 * Maps SystemMessageEntity objects to rows of the SystemMessage table through greenDAO's
 * AbstractDao, which calls the hooks here when it inserts, loads or refreshes entities.
 * createTable and dropTable set up and remove the schema. bindValues writes an entity into a
 * prepared statement, and readKey, readEntity and readEntityValues read one back from a cursor row
 * that starts at a given offset. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity. The column order must match across Properties, the CREATE statement, the bind
 * indexes and the cursor offsets.
 */
package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SystemMessage".
 */
public class SystemMessageDao extends AbstractDao<SystemMessageEntity, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "SystemMessage";

    /**
     * Properties of entity SystemMessageEntity.
     */
    public static class Properties {
        /**
         * The leading numbers match the column order, the bind index minus one, and the cursor
         * offset. Keep all four in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property FromId = new Property(2, long.class, "fromId", false, "FROM_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Stamp = new Property(4, int.class, "stamp", false, "STAMP");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Read = new Property(6, int.class, "read", false, "READ");
        public final static Property Updated = new Property(7, int.class, "updated", false, "UPDATED");
    }


    /**
     * Builds the DAO without a session; greenDAO passes the session through the second
     * constructor.
     */
    public SystemMessageDao(DaoConfig config) {
        super(config);
    }

    public SystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // MSG_ID is unique, so a message synced twice is stored once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the _id of a deleted row, and the UNIQUE
        // constraint makes a plain INSERT of an msgId that is already stored fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SystemMessage\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL UNIQUE ," + // 1: msgId
                "\"FROM_ID\" INTEGER NOT NULL ," + // 2: fromId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"STAMP\" INTEGER NOT NULL ," + // 4: stamp
                "\"CONTENT\" TEXT ," + // 5: content
                "\"READ\" INTEGER NOT NULL ," + // 6: read
                "\"UPDATED\" INTEGER NOT NULL );"); // 7: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SystemMessage\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, SystemMessageEntity entity) {
        // The statement is reused across inserts, so without clearing, a null id or content would
        // keep the previous entity's value; after clearing, any slot left unbound is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite then gives the row a new id, which
        // updateKeyAfterInsert writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one above the column index: msgId is column 1 and bind slot 2.
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getFromId());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getStamp());
        String content = entity.getContent();
        // CONTENT is the only column here without NOT NULL, so a null content is simply left
        // unbound.
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getRead());
        stmt.bindLong(8, entity.getUpdated());
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public SystemMessageEntity readEntity(Cursor cursor, int offset) {
        // Reading starts at offset so the columns can sit later in a wider cursor row; with offset
        // 3, msgId is read from column 4.
        SystemMessageEntity entity = new SystemMessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // fromId
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // stamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getInt(offset + 6), // read
            cursor.getInt(offset + 7) // updated
        );
        return entity;
    }
     
    public void readEntityValues(Cursor cursor, SystemMessageEntity entity, int offset) {
        // Overwrites every field of an entity that already exists, with the same column mapping as
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setFromId(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setStamp(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRead(cursor.getInt(offset + 6));
        entity.setUpdated(cursor.getInt(offset + 7));
     }
    
    /**
     * _id is an INTEGER PRIMARY KEY, so it is the SQLite rowid and the value the insert returns
     * can be stored as the id.
     */
    protected Long updateKeyAfterInsert(SystemMessageEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity, or one not yet inserted, gives a null key.
     */
    public Long getEntityKey(SystemMessageEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    // Base DAO hooks that the typed methods above do not already implement.
    @Override
    public Long getKey(SystemMessageEntity entity) {
        // Delegates so that both key accessors give the same result.
        return getEntityKey(entity);
    }

    @Override
    public void readEntity(Cursor cursor, SystemMessageEntity entity, int offset) {
        // Fills the given entity in place through readEntityValues.
        readEntityValues(cursor, entity, offset);
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base DAO that these entities can be updated.
        return true;
    }

}
