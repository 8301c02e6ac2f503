/*
 * Maps LoveInfoEntity objects to and from rows of the loveinfo SQLite table for the greenDAO base
 * DAO, and a unique index keeps one row per loveid. Apart from the id, stampEnd, over and appraise
 * may be NULL. The two Boolean fields are stored as INTEGER 1 or 0 and turned back into Boolean
 * when read. bindValues, readEntity and readEntityValues use the column order given by the
 * Properties ordinals, and updateKeyAfterInsert stores the new row id in the entity.
 */
package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.LoveInfoEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "loveinfo".
*/
public class LoveInfoDao extends AbstractDao<LoveInfoEntity, Long> {

    public static final String TABLENAME = "loveinfo";

    /**
     * Properties of entity LoveInfoEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Loveid = new Property(1, long.class, "loveid", false, "LOVEID");
        public final static Property Userida = new Property(2, long.class, "userida", false, "USERIDA");
        public final static Property Useridb = new Property(3, long.class, "useridb", false, "USERIDB");
        public final static Property StampBegin = new Property(4, int.class, "stampBegin", false, "STAMP_BEGIN");
        /**
         * Integer rather than int because STAMP_END allows NULL, unlike STAMP_BEGIN.
         */
        public final static Property StampEnd = new Property(5, Integer.class, "stampEnd", false, "STAMP_END");
        /**
         * A Boolean held in an INTEGER column; null maps to NULL in both directions.
         */
        public final static Property Over = new Property(6, Boolean.class, "over", false, "OVER");
        public final static Property Appraise = new Property(7, Boolean.class, "appraise", false, "APPRAISE");
    };


    public LoveInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LoveInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"loveinfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOVEID\" INTEGER NOT NULL ," + // 1: loveid
                "\"USERIDA\" INTEGER NOT NULL ," + // 2: userida
                "\"USERIDB\" INTEGER NOT NULL ," + // 3: useridb
                "\"STAMP_BEGIN\" INTEGER NOT NULL ," + // 4: stampBegin
                "\"STAMP_END\" INTEGER," + // 5: stampEnd
                "\"OVER\" INTEGER," + // 6: over
                "\"APPRAISE\" INTEGER);"); // 7: appraise
        // A plain insert of a second row with an existing loveid fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_loveinfo_LOVEID ON loveinfo" +
                " (\"LOVEID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"loveinfo\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, LoveInfoEntity entity) {
        // Up to four parameters (id, stampEnd, over, appraise) may be skipped, and clearing makes
        // each skipped one go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoveid());
        stmt.bindLong(3, entity.getUserida());
        stmt.bindLong(4, entity.getUseridb());
        stmt.bindLong(5, entity.getStampBegin());
 
        Integer stampEnd = entity.getStampEnd();
        if (stampEnd != null) {
            stmt.bindLong(6, stampEnd);
        }
 
        Boolean over = entity.getOver();
        if (over != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(7, over ? 1L: 0L);
        }
 
        Boolean appraise = entity.getAppraise();
        if (appraise != null) {
            stmt.bindLong(8, appraise ? 1L: 0L);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public LoveInfoEntity readEntity(Cursor cursor, int offset) {
        // Field i comes from column offset + i. Booleans are read as short and compared with 0, so
        // any nonzero value such as 2 gives true, 0 gives false, and NULL gives null rather than
        // false.
        LoveInfoEntity entity = new LoveInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // loveid
            cursor.getLong(offset + 2), // userida
            cursor.getLong(offset + 3), // useridb
            cursor.getInt(offset + 4), // stampBegin
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // stampEnd
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // over
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // appraise
        );
        return entity;
    }
     
    public void readEntityValues(Cursor cursor, LoveInfoEntity entity, int offset) {
        // Refills an existing entity with the same conversions as readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoveid(cursor.getLong(offset + 1));
        entity.setUserida(cursor.getLong(offset + 2));
        entity.setUseridb(cursor.getLong(offset + 3));
        entity.setStampBegin(cursor.getInt(offset + 4));
        entity.setStampEnd(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOver(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAppraise(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    protected Long updateKeyAfterInsert(LoveInfoEntity entity, long rowId) {
        // In this INTEGER PRIMARY KEY table the row id equals _id.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getEntityKey(LoveInfoEntity entity) {
        // Gives null for a null entity or one that has not been inserted.
        return entity != null ? entity.getId() : null;
    }

    // Base DAO hooks that the typed methods above do not already implement.
    @Override
    public Long getKey(LoveInfoEntity entity) {
        return getEntityKey(entity);
    }

    @Override
    public void readEntity(Cursor cursor, LoveInfoEntity entity, int offset) {
        readEntityValues(cursor, entity, offset);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on LoveInfoEntity.
        return true;
    }
    
}
