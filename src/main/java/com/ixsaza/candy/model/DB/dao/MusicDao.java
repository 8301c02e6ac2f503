/*
 * greenDAO data access object that maps MusicEntity to the "Music" table, with a nullable
 * auto-increment _id key and a unique, non-null AUDIO_ID. The static createTable and dropTable
 * methods issue the DDL. bindValues writes an entity into an insert or update statement, and
 * readKey and readEntity read one back from a cursor row starting at a given offset. The ordinals
 * in Properties match both the 1-based bind positions and the 0-based cursor offsets.
 */
package com.ixsaza.candy.model.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsaza.candy.model.DB.entity.MusicEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "Music".
 */
public class MusicDao extends AbstractDao<MusicEntity, Long> {

    public static final String TABLENAME = "Music";

    @Override
    protected boolean isEntityUpdateable() {
        // Declares entities mutable to the base DAO, which updateKeyAfterInsert depends on to
        // write the new row id into the entity.
        return true;
    }

    /**
     * Properties of entity Music.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id; it is a boxed Long so that it can be null
         * before insert.
         */
        public final static Property keyProperty = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the AUDIO_ID column, a primitive long that is always present.
         */
        public final static Property audioIdProperty = new Property(1, long.class, "audioId", false, "AUDIO_ID");
    }


    public MusicDao(DaoConfig config) {
        super(config);
    }

    public MusicDao(DaoConfig config, DaoSession scopeIdentity) {
        super(config, scopeIdentity);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, and UNIQUE on AUDIO_ID
        // makes a second plain insert of the same audio id fail with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"Music\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"AUDIO_ID\" INTEGER NOT NULL UNIQUE );"); // 1: audioId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a table that does not exist does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Music\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MusicEntity entity) {
        // Clearing first leaves position 1 unbound (NULL) when the id is null, so SQLite assigns a
        // fresh key instead of reusing a stale binding.
        stmt.clearBindings();

        Long key = entity.getId();
        if (key != null) {
            stmt.bindLong(1, key);
        }
        stmt.bindLong(2, entity.getAudioId());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id becomes a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public MusicEntity readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order in Properties.
        MusicEntity entity = new MusicEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.getLong(offset + 1) // audioId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MusicEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAudioId(cursor.getLong(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(MusicEntity entity, long rowId) {
        // The SQLite row id becomes the entity's id; for example, the first insert into an empty
        // table yields 1.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MusicEntity entity) {
        // A null entity has no key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
