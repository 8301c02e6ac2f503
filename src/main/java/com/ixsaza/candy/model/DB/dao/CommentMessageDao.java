/*
 * Maps CommentMessageEntity objects to and from rows of the CommentMessage SQLite table for the
 * greenDAO base DAO. The Properties ordinals, the column order in createTable, the bind indexes in
 * bindValues and the cursor offsets in readEntity all follow one sequence, so the base DAO's
 * inserts and queries line up field by field. On insert, bindValues fills the statement and
 * updateKeyAfterInsert writes the new row id back into the entity. On load, readEntity builds a
 * new entity from a cursor row or refills an existing one. Apart from the id, only xinqingid and
 * del may be NULL.
 */
package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CommentMessage".
 */
public class CommentMessageDao extends AbstractDao<CommentMessageEntity, Long> {

    public static final String TABLENAME = "CommentMessage";

    /**
     * Properties of entity CommentMessageEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag ties this property to _id. Every property's ordinal
         * is its column position and is one less than its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        /**
         * Declared as Long rather than long because XINQINGID allows NULL, and a null value is
         * stored and read back as NULL.
         */
        public final static Property Xinqingid = new Property(2, Long.class, "xinqingid", false, "XINQINGID");
        public final static Property FromId = new Property(3, long.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(4, long.class, "toId", false, "TO_ID");
        public final static Property Stamp = new Property(5, int.class, "stamp", false, "STAMP");
        public final static Property Key = new Property(6, int.class, "key", false, "KEY");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        /**
         * Integer for the same reason: DEL is the only other nullable column besides _id and
         * XINQINGID.
         */
        public final static Property Del = new Property(8, Integer.class, "del", false, "DEL");
        public final static Property Read = new Property(9, int.class, "read", false, "READ");
        public final static Property Updated = new Property(10, int.class, "updated", false, "UPDATED");
    }


    public CommentMessageDao(DaoConfig config) {
        super(config);
    }
    
    public CommentMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on all three indexes. With ifNotExists true, a
        // repeat call on an existing schema does nothing; with false, it fails on the existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CommentMessage\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"XINQINGID\" INTEGER," + // 2: xinqingid
                "\"FROM_ID\" INTEGER NOT NULL ," + // 3: fromId
                "\"TO_ID\" INTEGER NOT NULL ," + // 4: toId
                "\"STAMP\" INTEGER NOT NULL ," + // 5: stamp
                "\"KEY\" INTEGER NOT NULL ," + // 6: key
                "\"CONTENT\" TEXT NOT NULL ," + // 7: content
                "\"DEL\" INTEGER," + // 8: del
                "\"READ\" INTEGER NOT NULL ," + // 9: read
                "\"UPDATED\" INTEGER NOT NULL );"); // 10: updated
        db.execSQL("CREATE INDEX " + constraint + "IDX_CommentMessage_STAMP ON CommentMessage" +
                " (\"STAMP\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CommentMessage_READ ON CommentMessage" +
                " (\"READ\");");
        // Unique on MSG_ID alone, so a plain insert of a second row with a msgId already stored
        // fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CommentMessage_MSG_ID ON CommentMessage" +
                " (\"MSG_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CommentMessage\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, CommentMessageEntity entity) {
        // Resets all eleven parameters to NULL, so a skipped nullable field is written as NULL and
        // not as a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so AUTOINCREMENT assigns the next key; a set id is written
        // as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
 
        Long xinqingid = entity.getXinqingid();
        if (xinqingid != null) {
            stmt.bindLong(3, xinqingid);
        }
        stmt.bindLong(4, entity.getFromId());
        stmt.bindLong(5, entity.getToId());
        stmt.bindLong(6, entity.getStamp());
        stmt.bindLong(7, entity.getKey());
        // getContent must not return null, because bindString rejects null and CONTENT is NOT
        // NULL.
        stmt.bindString(8, entity.getContent());
 
        Integer del = entity.getDel();
        if (del != null) {
            stmt.bindLong(9, del);
        }
        stmt.bindLong(10, entity.getRead());
        stmt.bindLong(11, entity.getUpdated());
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column. offset is where this entity's columns begin in the cursor
        // row, and it is 0 for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public CommentMessageEntity readEntity(Cursor cursor, int offset) {
        // Field i comes from column offset + i; with offset 11, for example, id is read from
        // column 11 and content from column 18. Only the nullable columns are checked with isNull,
        // so they come back as null rather than 0.
        CommentMessageEntity entity = new CommentMessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // xinqingid
            cursor.getLong(offset + 3), // fromId
            cursor.getLong(offset + 4), // toId
            cursor.getInt(offset + 5), // stamp
            cursor.getInt(offset + 6), // key
            cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // del
            cursor.getInt(offset + 9), // read
            cursor.getInt(offset + 10) // updated
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor, using the same column order as
     * readEntity.
     */
    public void readEntityValues(Cursor cursor, CommentMessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setXinqingid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFromId(cursor.getLong(offset + 3));
        entity.setToId(cursor.getLong(offset + 4));
        entity.setStamp(cursor.getInt(offset + 5));
        entity.setKey(cursor.getInt(offset + 6));
        entity.setContent(cursor.getString(offset + 7));
        entity.setDel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRead(cursor.getInt(offset + 9));
        entity.setUpdated(cursor.getInt(offset + 10));
     }
    
    protected Long updateKeyAfterInsert(CommentMessageEntity entity, long rowId) {
        // In this INTEGER PRIMARY KEY table the insert's row id equals _id, so storing it keys the
        // entity to its row for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getEntityKey(CommentMessageEntity entity) {
        // Gives null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    // Base DAO hooks that the typed methods above do not already implement.
    @Override
    public Long getKey(CommentMessageEntity entity) {
        return getEntityKey(entity);
    }

    @Override
    public void readEntity(Cursor cursor, CommentMessageEntity entity, int offset) {
        readEntityValues(cursor, entity, offset);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update calls on these entities.
        return true;
    }
    

}
