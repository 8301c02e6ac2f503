package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.SessionEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "Session".
 */
public class SessionDao extends AbstractDao<SessionEntity, Long> {

    public static final String TABLENAME = "Session";

    /**
     * Properties of entity SessionEntity.
     */
    public static class Properties {
        /**
         * The leading numbers match the column order, the bind index minus one, and the cursor
         * offset. Keep all four in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property PeerId = new Property(2, long.class, "peerId", false, "PEER_ID");
        public final static Property SessionType = new Property(3, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property LatestId = new Property(4, long.class, "latestId", false, "LATEST_ID");
        public final static Property ReadMsgId = new Property(5, long.class, "readMsgId", false, "READ_MSG_ID");
        public final static Property Created = new Property(6, int.class, "created", false, "CREATED");
        public final static Property Updated = new Property(7, int.class, "updated", false, "UPDATED");
    }


    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // SESSION_KEY is unique, so insertOrReplace of a session with a known key replaces its
        // row.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Session\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_KEY\" TEXT NOT NULL UNIQUE ," + // 1: sessionKey
                "\"PEER_ID\" INTEGER NOT NULL ," + // 2: peerId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 3: sessionType
                "\"LATEST_ID\" INTEGER NOT NULL ," + // 4: latestId
                "\"READ_MSG_ID\" INTEGER NOT NULL ," + // 5: readMsgId
                "\"CREATED\" INTEGER NOT NULL ," + // 6: created
                "\"UPDATED\" INTEGER NOT NULL );"); // 7: updated
        db.execSQL("CREATE INDEX " + constraint + "IDX_Session_SESSION_TYPE ON Session" +
                " (\"SESSION_TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Session\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSessionKey());
        stmt.bindLong(3, entity.getPeerId());
        stmt.bindLong(4, entity.getSessionType());
        stmt.bindLong(5, entity.getLatestId());
        stmt.bindLong(6, entity.getReadMsgId());
        stmt.bindLong(7, entity.getCreated());
        stmt.bindLong(8, entity.getUpdated());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public SessionEntity readEntity(Cursor cursor, int offset) {
        SessionEntity entity = new SessionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sessionKey
            cursor.getLong(offset + 2), // peerId
            cursor.getInt(offset + 3), // sessionType
            cursor.getLong(offset + 4), // latestId
            cursor.getLong(offset + 5), // readMsgId
            cursor.getInt(offset + 6), // created
            cursor.getInt(offset + 7) // updated
        );
        return entity;
    }
     
    public void readEntityValues(Cursor cursor, SessionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.getString(offset + 1));
        entity.setPeerId(cursor.getLong(offset + 2));
        entity.setSessionType(cursor.getInt(offset + 3));
        entity.setLatestId(cursor.getLong(offset + 4));
        entity.setReadMsgId(cursor.getLong(offset + 5));
        entity.setCreated(cursor.getInt(offset + 6));
        entity.setUpdated(cursor.getInt(offset + 7));
     }
    
    protected Long updateKeyAfterInsert(SessionEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getEntityKey(SessionEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    // Base DAO hooks that the typed methods above do not already implement.
    @Override
    public Long getKey(SessionEntity entity) {
        return getEntityKey(entity);
    }

    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        readEntityValues(cursor, entity, offset);
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
