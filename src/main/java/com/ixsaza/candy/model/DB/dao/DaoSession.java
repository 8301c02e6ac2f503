package com.ixsaza.candy.model.DB.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.DB.entity.LoveInfoEntity;
import com.ixsaza.candy.model.DB.entity.SessionEntity;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.DB.entity.TortaFenEntity;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One session on the database: a DAO per table, each with its own copy of the master's config
 * and an identity scope of the given type.
 */
public class DaoSession extends AbstractDaoSession {

    private final IMMessageDao imMessageDao;
    private final CommentMessageDao commentMessageDao;
    private final SystemMessageDao systemMessageDao;
    private final SessionDao sessionDao;
    private final TortaFenDao tortaFenDao;
    private final LoveInfoDao loveInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        imMessageDao = new IMMessageDao(config(daoConfigMap, IMMessageDao.class, type), this);
        commentMessageDao = new CommentMessageDao(config(daoConfigMap, CommentMessageDao.class, type), this);
        systemMessageDao = new SystemMessageDao(config(daoConfigMap, SystemMessageDao.class, type), this);
        sessionDao = new SessionDao(config(daoConfigMap, SessionDao.class, type), this);
        tortaFenDao = new TortaFenDao(config(daoConfigMap, TortaFenDao.class, type), this);
        loveInfoDao = new LoveInfoDao(config(daoConfigMap, LoveInfoDao.class, type), this);

        registerDao(IMMessageEntity.class, imMessageDao);
        registerDao(CommentMessageEntity.class, commentMessageDao);
        registerDao(SystemMessageEntity.class, systemMessageDao);
        registerDao(SessionEntity.class, sessionDao);
        registerDao(TortaFenEntity.class, tortaFenDao);
        registerDao(LoveInfoEntity.class, loveInfoDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public IMMessageDao getImMessageDao() {
        return imMessageDao;
    }

    public CommentMessageDao getCommentMessageDao() {
        return commentMessageDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public TortaFenDao getTortaFenDao() {
        return tortaFenDao;
    }

    public LoveInfoDao getLoveInfoDao() {
        return loveInfoDao;
    }

}
