package com.ixsaza.candy.model.DB.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the DAO schema: creates and drops the tables of the DAOs DaoSession hands out, and
 * opens sessions on a database.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        IMMessageDao.createTable(db, ifNotExists);
        CommentMessageDao.createTable(db, ifNotExists);
        SystemMessageDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        TortaFenDao.createTable(db, ifNotExists);
        LoveInfoDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        IMMessageDao.dropTable(db, ifExists);
        CommentMessageDao.dropTable(db, ifExists);
        SystemMessageDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        TortaFenDao.dropTable(db, ifExists);
        LoveInfoDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database at the schema version, creating the tables in a new one. An upgrade
     * from an older version drops every table and creates them anew, so stored rows are lost.
     */
    public static class DropAllOpenHelper extends SQLiteOpenHelper {

        public DropAllOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(IMMessageDao.class);
        registerDaoClass(CommentMessageDao.class);
        registerDaoClass(SystemMessageDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(TortaFenDao.class);
        registerDaoClass(LoveInfoDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
