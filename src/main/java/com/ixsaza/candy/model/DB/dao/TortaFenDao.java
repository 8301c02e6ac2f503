package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.TortaFenEntity;

import de.greenrobot.dao.h_2;

/**
 * DAO for table "tortafen".
*/
public class TortaFenDao extends de.greenrobot.dao.a_2 {

    /**
     * The table name is lower case here and must match the quoted names in the SQL below.
     */
    public static final String TABLENAME = "tortafen";

    /**
     * Properties of entity TortaFenEntity.
     */
    public static class Properties {
        /**
         * The leading numbers match the column order, the bind index minus one, and the cursor
         * offset.
         */
        public final static h_2 Id = new h_2(0, Long.class, "id", true, "_id");
        public final static h_2 Type = new h_2(1, int.class, "type", false, "TYPE");
        public final static h_2 Tortafen = new h_2(2, String.class, "tortafen", false, "TORTAFEN");
    };


    public TortaFenDao(fb.a_2 config) {
        super(config);
    }
    
    public TortaFenDao(fb.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tortafen\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TORTAFEN\" TEXT);"); // 2: tortafen
        // TYPE is unique, so there is at most one row per type. Inserting a second row for an
        // existing type fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_tortafen_TYPE ON tortafen" +
                " (\"TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tortafen\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, TortaFenEntity entity) {
        // Both id and tortafen may be skipped, so old bindings must be cleared for NULL to be
        // sent.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String tortafen = entity.getTortafen();
        // A null tortafen leaves the column NULL, and readEntity returns it as null rather than
        // an empty string.
        if (tortafen != null) {
            stmt.bindString(3, tortafen);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public TortaFenEntity readEntity(Cursor cursor, int offset) {
        TortaFenEntity entity = new TortaFenEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tortafen
        );
        return entity;
    }
     
    /**
     * This must read the same columns in the same order as readEntity. It refills an existing
     * instance instead of building a new one.
     */
    public void readEntityValues(Cursor cursor, TortaFenEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTortafen(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    protected Long updateKeyAfterInsert(TortaFenEntity entity, long rowId) {
        // The rowid equals _id because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getEntityKey(TortaFenEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    // Untyped base DAO hooks, delegating to the typed methods above.
    @Override
    public Object a(Object entity) {
        return getEntityKey((TortaFenEntity) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((TortaFenEntity) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntityValues(cursor, (TortaFenEntity) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (TortaFenEntity) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    /** @inheritdoc */
    @Override    
    protected boolean a() {
        return true;
    }
    
}
