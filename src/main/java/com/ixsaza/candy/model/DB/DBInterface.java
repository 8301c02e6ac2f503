package com.ixsaza.candy.model.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsaza.candy.model.DB.dao.CommentMessageDao;
import com.ixsaza.candy.model.DB.dao.DaoMaster;
import com.ixsaza.candy.model.DB.dao.DaoSession;
import com.ixsaza.candy.model.DB.dao.TortaFenDao;
import com.ixsaza.candy.model.DB.dao.IMMessageDao;
import com.ixsaza.candy.model.DB.dao.LoveInfoDao;
import com.ixsaza.candy.model.DB.dao.SessionDao;
import com.ixsaza.candy.model.DB.dao.SystemMessageDao;
import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;
import com.ixsaza.candy.model.DB.entity.TortaFenEntity;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.DB.entity.LoveInfoEntity;
import com.ixsaza.candy.model.DB.entity.SessionEntity;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.immessage.ImageImMessage;
import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.model.message.immessage.UnSupportImMessage;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.vl.VLovePeer;
import com.ixsaza.candy.model.xinqing.XQCommentEntry;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;

import log.Logger;

import query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBInterface {

    private static final String TAG = DBInterface.class.getSimpleName();

    private static DBInterface sInstance = null;

    private DaoMaster.DropAllOpenHelper openHelper;

    private Context context;

    private long loginId;

    public static synchronized DBInterface getInstance() {
        if (sInstance == null) {
            sInstance = new DBInterface();
        }
        return sInstance;
    }

    public void closeDB() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            context = null;
            loginId = 0;
            postEvent(DBEvent.DB_CLOSED);
        }
    }

    private DBInterface() {
    }

    public void initDB(Context context, long loginId) {
        if (0 == loginId || null == context) {
            throw new RuntimeException("#DBInterface# init DB exception");
        }
        if (this.context == context && this.loginId == loginId) {
            return;
        }
        // close the previous database first so that the new context and id are kept
        closeDB();
        this.context = context;
        this.loginId = loginId;
        Logger.info(TAG, "DB init,loginId:%s", loginId);
        final String DB_NAME = "vl_" + loginId + ".db";
        openHelper = new DaoMaster.DropAllOpenHelper(context, DB_NAME, null);
        postEvent(DBEvent.DB_READY);
    }

    private void postEvent(DBEvent dbEvent) {
        EventBus.getDefault().post(dbEvent);
    }

    private DaoSession getReadableSession() {
        checkInit();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DaoMaster master = new DaoMaster(db);
        return master.newSession();
    }

    private DaoSession getWritableSession() {
        checkInit();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        return master.newSession();
    }

    private void checkInit() {
        if (openHelper == null) {
            Logger.info(TAG, "DBInterface#isInit not success or start,cause by openHelper is null");
            throw new RuntimeException("DBInterface#isInit not success or start,cause by openHelper is null");
        }
    }


    ///////////////////////////////////////////////
    /////// IMMessage
    //////////////////////////////////////////////

    /**
     * 按消息Id顺序查询
     */
    public List<Long> queryIMMsgIds(long startMsgId, long endMsgId) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        List<IMMessageEntity> entities = dao.m().a(IMMessageDao.Properties.MsgId.e(startMsgId)
                , IMMessageDao.Properties.MsgId.f(endMsgId)).a(IMMessageDao.Properties.MsgId).f();
        List<Long> result = new ArrayList<>(entities.size());
        for (IMMessageEntity entity : entities) {
            result.add(entity.getMsgId());
        }
        return result;
    }

    public long insertIMMessage(IMMessageEntity entity) {
        IMMessageDao dao = getWritableSession().getImMessageDao();
        return dao.f(entity);
    }

    public void insertIMMessages(List<IMMessageEntity> entities) {
        if (entities.size() > 0) {
            IMMessageDao dao = getWritableSession().getImMessageDao();
            dao.b(entities);
        }
    }

    public boolean hasMultipleSenders(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        SQLiteDatabase db = dao.p();
        String sql = "SELECT " + IMMessageDao.Properties.SenderId.e
                + " FROM IMMessage"
                + " WHERE " + IMMessageDao.Properties.SessionKey.e
                + "=?"
                + " GROUP BY " + IMMessageDao.Properties.SenderId.e;
        Logger.debug(TAG, "sql:" + sql);
        Cursor cursor = db.rawQuery(sql, new String[]{sessionKey});
        boolean hasMultipleSender = false;
        if (cursor != null && cursor.moveToFirst()) {
            hasMultipleSender = cursor.getCount() > 1;
        }
        CloseUtils.close(cursor);
        return hasMultipleSender;
    }

    public long getTotalUnreadCount() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        List<SessionEntity> sessionEntities = sessionDao.m().a(SessionDao.Properties.IsTop.a(0)
        ).f();
        int total = 0;
        for (SessionEntity sessionEntity : sessionEntities) {
            total += getReadableSession().getImMessageDao().m().a(
                    IMMessageDao.Properties.SessionKey.a(sessionEntity.getSessionKey())
                    , IMMessageDao.Properties.IsRead.a(0)
            ).l();
        }
        return total;
    }

    public long getUnreadCount(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder.a = true;
        QueryBuilder.b = true;
        return dao.m().a(IMMessageDao.Properties.SessionKey.a(sessionKey)
                , IMMessageDao.Properties.IsRead.a(0)
        ).l();
    }

    public void markAllRead(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        String sql = "UPDATE IMMessage SET "
                + IMMessageDao.Properties.IsRead.e + "=1"   //1 true
                + " WHERE " + IMMessageDao.Properties.SessionKey.e
                + "=?";
        dao.p().execSQL(sql, new Object[]{sessionKey});
    }

    public long countUnreadSince(String sessionKey, long lastReadMsgId) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.m();
        qb.a(IMMessageDao.Properties.SessionKey.a(sessionKey)
                , IMMessageDao.Properties.MsgId.c(lastReadMsgId)
                , IMMessageDao.Properties.IsRead.a(0)
        );
        long count = qb.l();
        return count;
    }

    public IMMessage getLastMessage(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.m();
        qb.a(IMMessageDao.Properties.SessionKey.a(sessionKey)
        ).b(IMMessageDao.Properties.MsgId).a(1);
        List<IMMessageEntity> entities = qb.f();
        List<IMMessage> messages = toIMMessages(entities);
        return entities.size() == 0 ? null : messages.get(0);
    }

    public IMMessage getMessageById(long msgId) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.m();
        QueryBuilder.a = true;
        QueryBuilder.b = true;
        qb.a(IMMessageDao.Properties.Id.a(msgId));
        List<IMMessage> messages = toIMMessages(qb.f());
        return messages.size() == 0 ? null : messages.get(0);
    }

    public List<IMMessage> getMessagesByIds(List<Long> ids) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.m();
        QueryBuilder.a = true;
        QueryBuilder.b = true;
        qb.a(IMMessageDao.Properties.Id.a(ids));
        List<IMMessage> messages = toIMMessages(qb.f());
        return messages;
    }

    public List<IMMessage> getMessagesBefore(String sessionKey
            , long lastMsgId, int timeBreakInSec, int count) {
        long nextMsgId = lastMsgId;
        if (lastMsgId != Long.MAX_VALUE) {
            nextMsgId = lastMsgId + 1;
        }
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.m();
        QueryBuilder.a = true;
        QueryBuilder.b = true;
        qb.a(IMMessageDao.Properties.SessionKey.a(sessionKey)
                , IMMessageDao.Properties.MsgId.b(nextMsgId)
                , IMMessageDao.Properties.MsgId.d(lastMsgId)
                , IMMessageDao.Properties.MsgId.c(0)
        );

        qb.b(IMMessageDao.Properties.MsgId);
        if (count > 0) {
            qb.a(count);
        }

        List<IMMessage> messages = toIMMessages(qb.f());
        return messages;
    }

    public List<IMMessage> getMessagesAfter(String sessionKey
            , long lastMsgId, int timeBreakInSec, int count) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.m();
        qb.a(IMMessageDao.Properties.SessionKey.a(sessionKey)
                , IMMessageDao.Properties.MsgId.c(lastMsgId)
        );
        qb.a(IMMessageDao.Properties.MsgId);
        if (count > 0) {
            qb.a(count);
        }

        List<IMMessage> messages = toIMMessages(qb.f());
        return messages;
    }

    public void deleteMessages(String sessionKey) {
        getWritableSession().getImMessageDao().m().a(IMMessageDao
                .Properties.SessionKey.a(sessionKey)).d().c();
    }


    ///////////////////////////////////////////////
    ////// CommentMessageEntity
    //////////////////////////////////////////////

    public List<Long> queryCommentIds(long startMsgId, long endMsgId) {
        CommentMessageDao dao = getReadableSession().getCommentMessageDao();
        List<CommentMessageEntity> entities = dao.m().a(CommentMessageDao.Properties.MsgId.e(startMsgId)
                , CommentMessageDao.Properties.MsgId.f(endMsgId)).a(CommentMessageDao.Properties.MsgId).f();
        List<Long> result = new ArrayList<>(entities.size());
        for (CommentMessageEntity entity : entities) {
            result.add(entity.getMsgId());
        }
        return result;
    }

    public long insertComment(CommentMessageEntity entity) {
        CommentMessageDao dao = getWritableSession().getCommentMessageDao();
        return dao.f(entity);
    }

    public void insertComments(List<CommentMessageEntity> entities) {
        if (entities.size() > 0) {
            CommentMessageDao dao = getWritableSession().getCommentMessageDao();
            dao.b(entities);
        }
    }

    public List<XQCommentEntry> getCommentEntries() {
        CommentMessageDao dao = getReadableSession().getCommentMessageDao();
        QueryBuilder<CommentMessageEntity> qb = dao.m();
        qb.a(CommentMessageDao.Properties.Status.b(1));
        return toXQCommentEntries(qb.f());
    }

    ///////////////////////////////////////////////
    ////// SystemMessageEntity
    //////////////////////////////////////////////

    public List<Long> querySystemMsgIds(long startMsgId, long endMsgId) {
        SystemMessageDao dao = getReadableSession().getSystemMessageDao();
        List<SystemMessageEntity> entities = dao.m().a(SystemMessageDao.Properties.MsgId.e(startMsgId)
                , SystemMessageDao.Properties.MsgId.f(endMsgId)).a(SystemMessageDao.Properties.MsgId).f();
        List<Long> result = new ArrayList<>(entities.size());
        for (SystemMessageEntity entity : entities) {
            result.add(entity.getMsgId());
        }
        return result;
    }

    public long insertSystemMessage(SystemMessageEntity entity) {
        SystemMessageDao dao = getWritableSession().getSystemMessageDao();
        return dao.f(entity);
    }

    public void insertSystemMessages(List<SystemMessageEntity> entities) {
        if (entities.size() > 0) {
            SystemMessageDao dao = getWritableSession().getSystemMessageDao();
            dao.b(entities);
        }
    }

    ///////////////////////////////////////////////
    /////// SessionEntity
    //////////////////////////////////////////////

    public long insertSession(SessionEntity entity) {
        SessionDao dao = getWritableSession().getSessionDao();
        return dao.f(entity);
    }

    public void insertSessions(List<SessionEntity> entities) {
        if (entities.size() > 0) {
            SessionDao dao = getWritableSession().getSessionDao();
            dao.b(entities);
        }
    }

    public List<SessionEntity> getNormalSessions() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = sessionDao.m();
        qb.a(SessionDao.Properties.IsTop.a(0)
        ).b(SessionDao.Properties.SortKey);
        return qb.f();
    }

    public List<SessionEntity> getTopSessions() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = sessionDao.m();
        qb.a(SessionDao.Properties.IsTop.a(1)
        ).b(SessionDao.Properties.SortKey);
        return qb.f();
    }

    public SessionEntity getFirstTopSession() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = sessionDao.m();
        qb.a(SessionDao.Properties.IsTop.a(1))
                .b(SessionDao.Properties.SortKey).a(1);
        List<SessionEntity> entityList = qb.f();
        return entityList.size() == 0 ? null : entityList.get(0);
    }

    public SessionEntity getSession(String sessionKey) {
        DaoSession session = getReadableSession();
        SessionDao dao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = dao.m();
        qb.a(SessionDao.Properties.SessionKey.a(sessionKey));
        List<SessionEntity> entityList = qb.f();
        return entityList.size() == 0 ? null : entityList.get(0);
    }

    public void deleteSession(String sessionKey) {
        getWritableSession().getSessionDao().m().a(SessionDao.Properties.SessionKey.a(sessionKey)).d().c();
    }

    public void deleteSessions(List<String> sessionKeys) {
        getWritableSession().getSessionDao().m().a(SessionDao.Properties.SessionKey.a(sessionKeys)).d().c();
    }

    public void updateTopSessionsReadId() {
        SessionDao dao = getWritableSession().getSessionDao();
        List<SessionEntity> entityList = dao.m().a(SessionDao.Properties.IsTop.a(1)).f();
        for (SessionEntity entity : entityList) {
            IMMessage message = getLastMessage(entity.getSessionKey());
            // a session without messages keeps its read id
            if (message != null) {
                entity.setReadMsgId(message.getMsgId());
            }
        }
        dao.e(entityList);
    }

    public void updateReadMsgId(String sessionKey) {
        SessionDao dao = getWritableSession().getSessionDao();
        List<SessionEntity> entityList =
                dao.m().a(SessionDao.Properties.SessionKey.a(sessionKey),
                        SessionDao.Properties.IsTop.a(0)).f();
        for (SessionEntity entity : entityList) {
            IMMessage message = getLastMessage(entity.getSessionKey());
            // a session without messages keeps its read id
            if (message != null) {
                entity.setReadMsgId(message.getMsgId());
            }
        }
        dao.e(entityList);
    }

    public long getTotalUnreadOfTopSessions() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        List<SessionEntity> sessionEntities = sessionDao.m().a(SessionDao.Properties.IsTop.a(1)).f();
        int total = 0;
        for (SessionEntity sessionEntity : sessionEntities) {
            long unread = countUnreadSince(sessionEntity.getSessionKey(), sessionEntity.getReadMsgId());
            total += unread;
        }
        return total;
    }

    /////////////////////////////////////////////
    //// TortaFen
    ////////////////////////////////////////////
    public long insertIDSection(TortaFenEntity entity) {
        TortaFenDao dao = getWritableSession().getTortaFenDao();
        return dao.f(entity);
    }

    public TortaFenEntity getIDSection(Protocol.TypeMessage typeMessage) {
        TortaFenDao dao = getReadableSession().getTortaFenDao();
        return dao.m().a(TortaFenDao.Properties.Type.a(typeMessage.getNumber())).j();
    }

    public List<TortaFenEntity> getAllTortaFen() {
        TortaFenDao dao = getReadableSession().getTortaFenDao();
        return dao.m().f();
    }

    /////////////////////////////////////////////
    ////// LoveInfoEntity
    /////////////////////////////////////////////

    public long insertLoveInfo(LoveInfoEntity entity) {
        LoveInfoDao dao = getWritableSession().getLoveInfoDao();
        return dao.f(entity);
    }

    public LoveInfoEntity getLoveInfo(long loveId) {
        LoveInfoDao dao = getReadableSession().getLoveInfoDao();
        return dao.m().a(LoveInfoDao.Properties.LoveId.a(loveId)).j();
    }

    public List<VLovePeer> getLovePeers(long uid) {
        LoveInfoDao dao = getReadableSession().getLoveInfoDao();
        QueryBuilder<LoveInfoEntity> qb = dao.m();
        qb.a(LoveInfoDao.Properties.Deleted.a(false));
        qb.b(LoveInfoDao.Properties.Uid.a(uid), LoveInfoDao.Properties.PeerUid.a(uid));
        qb.b(LoveInfoDao.Properties.LoveId);
        return toVLovePeers(qb.f());
    }

    //***********converter********************//
    private List<IMMessage> toIMMessages(List<IMMessageEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return Collections.emptyList();
        }
        List<IMMessage> messages = new ArrayList<>();
        long loginId = CoreManager.get(AccountService.class).getUserId();
        for (IMMessageEntity entity : entities) {
            IMMessage.IMMessageType type = IMMessage.parseIMMessageType(entity.getContent());
            IMMessage imMessage;
            if (!type.isSupport()) {
                imMessage = new UnSupportImMessage(entity);
            } else {
                switch (type.getIMMessageType()) {
                    case 1:
                        imMessage = new TextImMessage(entity);
                        break;
                    case 2:
                        imMessage = new ImageImMessage(entity);
                        break;
                    case 3:
                        imMessage = new UnSupportImMessage(entity);
                        break;
                    default:
                        imMessage = new UnSupportImMessage(entity);
                        break;

                }
            }
            if (imMessage != null) {
                imMessage.setSend(imMessage.isSend(loginId));
                messages.add(imMessage);
            }
        }
        return messages;
    }

    private List<XQCommentEntry> toXQCommentEntries(List<CommentMessageEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return Collections.emptyList();
        }
        List<XQCommentEntry> xqCommentEntries = new ArrayList<>();
        for (CommentMessageEntity cme : entities) {
            xqCommentEntries.add(new XQCommentEntry(cme));
        }
        return xqCommentEntries;
    }

    private List<VLovePeer> toVLovePeers(List<LoveInfoEntity> entries) {
        if (CollectionUtils.isEmpty(entries)) {
            return Collections.emptyList();
        }
        List<VLovePeer> vLovePeers = new ArrayList<>();
        for (LoveInfoEntity loveInfo : entries) {
            vLovePeers.add(new VLovePeer(loveInfo));
        }
        return vLovePeers;
    }

}
