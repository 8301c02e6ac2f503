/*
 * Maps IMMessageEntity objects to and from rows of the IMMessage SQLite table for the greenDAO
 * base DAO. Each row is keyed by an autoincrement _id and must be unique on the pair of msgId and
 * sessionKey. Every column except _id is NOT NULL, so bindValues binds each field unconditionally
 * and readEntity reads each one without a null check. Property ordinals, column order, bind
 * indexes and cursor offsets all follow the same sequence. updateKeyAfterInsert copies the new row
 * id into the entity after an insert.
 */
package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "IMMessage".
 */
public class IMMessageDao extends AbstractDao<IMMessageEntity, Long> {

    public static final String TABLENAME = "IMMessage";

    /**
     * Properties of entity IMMessageEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property FromId = new Property(2, long.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(3, long.class, "toId", false, "TO_ID");
        /**
         * SESSION_KEY is TEXT NOT NULL and forms the second half of the unique index together with
         * MSG_ID.
         */
        public final static Property SessionKey = new Property(4, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property Stamp = new Property(5, int.class, "stamp", false, "STAMP");
        public final static Property Key = new Property(6, int.class, "key", false, "KEY");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Read = new Property(9, int.class, "read", false, "READ");
        public final static Property Updated = new Property(10, int.class, "updated", false, "UPDATED");
    }


    public IMMessageDao(DaoConfig config) {
        super(config);
    }
    
    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is applied to the table and to all four indexes, so with ifNotExists true a
        // call on an existing schema leaves it unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMMessage\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"FROM_ID\" INTEGER NOT NULL ," + // 2: fromId
                "\"TO_ID\" INTEGER NOT NULL ," + // 3: toId
                "\"SESSION_KEY\" TEXT NOT NULL ," + // 4: sessionKey
                "\"STAMP\" INTEGER NOT NULL ," + // 5: stamp
                "\"KEY\" INTEGER NOT NULL ," + // 6: key
                "\"CONTENT\" TEXT NOT NULL ," + // 7: content
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"READ\" INTEGER NOT NULL ," + // 9: read
                "\"UPDATED\" INTEGER NOT NULL );"); // 10: updated
        // STAMP, STATUS and READ each get a plain index. This speeds filtering or sorting on one
        // of them but adds work to every insert and update.
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMessage_STAMP ON IMMessage" +
                " (\"STAMP\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMessage_STATUS ON IMMessage" +
                " (\"STATUS\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMMessage_READ ON IMMessage" +
                " (\"READ\");");
        // Uniqueness covers the pair. For example, msgId 5 can be stored under two different
        // session keys as two rows, but a plain insert of a second msgId 5 under the same key
        // fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_IMMessage_MSG_ID_SESSION_KEY ON IMMessage" +
                " (\"MSG_ID\",\"SESSION_KEY\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMessage\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, IMMessageEntity entity) {
        // Only id can be skipped here, so clearing makes a null id go in as NULL and AUTOINCREMENT
        // chooses the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getFromId());
        stmt.bindLong(4, entity.getToId());
        // sessionKey and content must not be null, because bindString rejects null and both
        // columns are NOT NULL.
        stmt.bindString(5, entity.getSessionKey());
        stmt.bindLong(6, entity.getStamp());
        stmt.bindLong(7, entity.getKey());
        stmt.bindString(8, entity.getContent());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getRead());
        stmt.bindLong(11, entity.getUpdated());
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset, which is the first column of this entity within the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public IMMessageEntity readEntity(Cursor cursor, int offset) {
        // Field i comes from column offset + i. Because only _id can be NULL, every other column
        // is read directly with no isNull check.
        IMMessageEntity entity = new IMMessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // fromId
            cursor.getLong(offset + 3), // toId
            cursor.getString(offset + 4), // sessionKey
            cursor.getInt(offset + 5), // stamp
            cursor.getInt(offset + 6), // key
            cursor.getString(offset + 7), // content
            cursor.getInt(offset + 8), // status
            cursor.getInt(offset + 9), // read
            cursor.getInt(offset + 10) // updated
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place, with the same column order and null handling as
     * readEntity.
     */
    public void readEntityValues(Cursor cursor, IMMessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setFromId(cursor.getLong(offset + 2));
        entity.setToId(cursor.getLong(offset + 3));
        entity.setSessionKey(cursor.getString(offset + 4));
        entity.setStamp(cursor.getInt(offset + 5));
        entity.setKey(cursor.getInt(offset + 6));
        entity.setContent(cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setRead(cursor.getInt(offset + 9));
        entity.setUpdated(cursor.getInt(offset + 10));
     }
    
    protected Long updateKeyAfterInsert(IMMessageEntity entity, long rowId) {
        // For this INTEGER PRIMARY KEY table the row id equals _id, so the entity now matches its
        // stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getEntityKey(IMMessageEntity entity) {
        // Gives null both for a null entity and for an entity that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    // Base DAO hooks that the typed methods above do not already implement.
    @Override
    public Long getKey(IMMessageEntity entity) {
        return getEntityKey(entity);
    }

    @Override
    public void readEntity(Cursor cursor, IMMessageEntity entity, int offset) {
        readEntityValues(cursor, entity, offset);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base DAO's update calls on IMMessageEntity.
        return true;
    }
    

}
