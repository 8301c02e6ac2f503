/*
 * Per-account SQLite store built on greenDAO, kept as one lazily created instance. initDB opens a
 * helper for a file named after the login id and posts DB_READY on the EventBus; closeDB releases
 * it and posts DB_CLOSED. Every query or write first goes through checkInit, so calling one before
 * initDB or after closeDB throws a RuntimeException, and each call opens a fresh DaoSession over
 * the helper's database. The methods store and read IM messages, comments, system messages,
 * sessions, TortaFen rows and love info, converting rows into IMMessage, XQCommentEntry and
 * VLovePeer objects.
 */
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

import de.greenrobot.dao.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBInterface {

    private static final String TAG = DBInterface.class.getSimpleName();

    private static DBInterface sInstance = null;

    /**
     * Null whenever no database is open; checkInit relies on this to reject use before initDB or
     * after closeDB.
     */
    private DaoMaster.DropAllOpenHelper openHelper;

    /**
     * context and loginId remember the last initDB arguments, so a repeated call with the same
     * pair does nothing.
     */
    private Context context;

    private long loginId;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized DBInterface getInstance() {
        if (sInstance == null) {
            sInstance = new DBInterface();
        }
        return sInstance;
    }

    /**
     * Does nothing, and posts no event, when no database is open. Resetting loginId to 0 means the
     * next initDB with any valid id reopens, because 0 is never accepted as an id.
     */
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

    /**
     * A zero id or a null context throws before any state changes. If the context and id match the
     * open database, it returns early without posting DB_READY again. The context is compared by
     * reference.
     */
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
        // One file per account, so each account's rows live in their own file; for example,
        // loginId 42 gives vl_42.db.
        final String DB_NAME = "vl_" + loginId + ".db";
        openHelper = new DaoMaster.DropAllOpenHelper(context, DB_NAME, null);
        postEvent(DBEvent.DB_READY);
    }

    private void postEvent(DBEvent dbEvent) {
        EventBus.getDefault().post(dbEvent);
    }

    /**
     * Each call builds a new DaoMaster and DaoSession, so no session state carries over between
     * calls. getWritableSession differs only in asking the helper for a writable database.
     */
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

    /**
     * Logs and throws instead of returning, so callers never reach openHelper while it is null.
     */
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
        // Both bounds are inclusive and ids come back in ascending order. With stored ids 9, 12
        // and 20 and a range of 10 to 20, the result is [12, 20].
        IMMessageDao dao = getReadableSession().getImMessageDao();
        List<IMMessageEntity> entities = dao.queryBuilder().where(IMMessageDao.Properties.MsgId.ge(startMsgId)
                , IMMessageDao.Properties.MsgId.le(endMsgId)).orderAsc(IMMessageDao.Properties.MsgId).list();
        List<Long> result = new ArrayList<>(entities.size());
        for (IMMessageEntity entity : entities) {
            result.add(entity.getMsgId());
        }
        return result;
    }

    public long insertIMMessage(IMMessageEntity entity) {
        IMMessageDao dao = getWritableSession().getImMessageDao();
        // insertOrReplace overwrites a row that has the same key and returns the row id.
        return dao.insertOrReplace(entity);
    }

    public void insertIMMessages(List<IMMessageEntity> entities) {
        // An empty list skips opening a session; a non-empty one is written in a single
        // transaction.
        if (entities.size() > 0) {
            IMMessageDao dao = getWritableSession().getImMessageDao();
            dao.insertOrReplaceInTx(entities);
        }
    }

    public boolean hasMultipleSenders(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        SQLiteDatabase db = dao.getDatabase();
        // Groups the session's rows by sender, so the cursor holds one row per distinct sender.
        // For example, senders 7, 7 and 9 give two rows and a true result.
        String sql = "SELECT " + IMMessageDao.Properties.FromId.columnName
                + " FROM IMMessage"
                + " WHERE " + IMMessageDao.Properties.SessionKey.columnName
                + "=?"
                + " GROUP BY " + IMMessageDao.Properties.FromId.columnName;
        Logger.debug(TAG, "sql:" + sql);
        Cursor cursor = db.rawQuery(sql, new String[]{sessionKey});
        boolean hasMultipleSender = false;
        // A null or empty cursor leaves the result false. The cursor is closed quietly after
        // counting.
        if (cursor != null && cursor.moveToFirst()) {
            hasMultipleSender = cursor.getCount() > 1;
        }
        CloseUtils.closeQuietly(cursor);
        return hasMultipleSender;
    }

    public long getTotalUnreadCount() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        // Sums unread messages (Read = 0) over type 0 sessions and ignores each session's read id,
        // unlike getTotalUnreadOfTopSessions, which only counts messages past that id.
        List<SessionEntity> sessionEntities = sessionDao.queryBuilder().where(SessionDao.Properties.SessionType.eq(0)
        ).list();
        int total = 0;
        for (SessionEntity sessionEntity : sessionEntities) {
            total += getReadableSession().getImMessageDao().queryBuilder().where(
                    IMMessageDao.Properties.SessionKey.eq(sessionEntity.getSessionKey())
                    , IMMessageDao.Properties.Read.eq(0)
            ).count();
        }
        return total;
    }

    public long getUnreadCount(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        // These are static greenDAO flags, so once they are set here, SQL and bound values are
        // logged for every later query in the process.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        return dao.queryBuilder().where(IMMessageDao.Properties.SessionKey.eq(sessionKey)
                , IMMessageDao.Properties.Read.eq(0)
        ).count();
    }

    public void markAllRead(String sessionKey) {
        // Marks every message of the session as read in one UPDATE, whatever its id; the readable
        // session here only supplies the database handle.
        IMMessageDao dao = getReadableSession().getImMessageDao();
        String sql = "UPDATE IMMessage SET "
                + IMMessageDao.Properties.Read.columnName + "=1"   //1 true
                + " WHERE " + IMMessageDao.Properties.SessionKey.columnName
                + "=?";
        dao.getDatabase().execSQL(sql, new Object[]{sessionKey});
    }

    public long countUnreadSince(String sessionKey, long lastReadMsgId) {
        // Counts messages still flagged unread whose MsgId is past lastReadMsgId. With
        // lastReadMsgId 50, unread 49, unread 51 and read 52 give a count of 1.
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.queryBuilder();
        qb.where(IMMessageDao.Properties.SessionKey.eq(sessionKey)
                , IMMessageDao.Properties.MsgId.gt(lastReadMsgId)
                , IMMessageDao.Properties.Read.eq(0)
        );
        long count = qb.count();
        return count;
    }

    public IMMessage getLastMessage(String sessionKey) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.queryBuilder();
        // The highest MsgId wins; a session with no messages yields null rather than an exception.
        qb.where(IMMessageDao.Properties.SessionKey.eq(sessionKey)
        ).orderDesc(IMMessageDao.Properties.MsgId).limit(1);
        List<IMMessageEntity> entities = qb.list();
        List<IMMessage> messages = toIMMessages(entities);
        return entities.size() == 0 ? null : messages.get(0);
    }

    public IMMessage getMessageById(long msgId) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        // Matches the Id property, not MsgId, so callers pass the row id here.
        qb.where(IMMessageDao.Properties.Id.eq(msgId));
        List<IMMessage> messages = toIMMessages(qb.list());
        return messages.size() == 0 ? null : messages.get(0);
    }

    public List<IMMessage> getMessagesByIds(List<Long> ids) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        // The result order comes from the query, not from the order of ids; ids with no row are
        // simply absent.
        qb.where(IMMessageDao.Properties.Id.in(ids));
        List<IMMessage> messages = toIMMessages(qb.list());
        return messages;
    }

    public List<IMMessage> getMessagesBefore(String sessionKey
            , long lastMsgId, int timeBreakInSec, int count) {
        // nextMsgId is lastMsgId + 1, except at Long.MAX_VALUE, where adding 1 would wrap to
        // Long.MIN_VALUE.
        long nextMsgId = lastMsgId;
        if (lastMsgId != Long.MAX_VALUE) {
            nextMsgId = lastMsgId + 1;
        }
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        // Keeps rows strictly below lastMsgId and above 0, newest first. For example, lastMsgId
        // 100 with count 20 returns at most 20 messages from MsgId 99 downward, and Long.MAX_VALUE
        // pages from the newest message.
        qb.where(IMMessageDao.Properties.SessionKey.eq(sessionKey)
                , IMMessageDao.Properties.MsgId.notEq(nextMsgId)
                , IMMessageDao.Properties.MsgId.lt(lastMsgId)
                , IMMessageDao.Properties.MsgId.gt(0)
        );

        qb.orderDesc(IMMessageDao.Properties.MsgId);
        // A count of 0 or less applies no limit and returns every matching message.
        if (count > 0) {
            qb.limit(count);
        }

        List<IMMessage> messages = toIMMessages(qb.list());
        return messages;
    }

    public List<IMMessage> getMessagesAfter(String sessionKey
            , long lastMsgId, int timeBreakInSec, int count) {
        IMMessageDao dao = getReadableSession().getImMessageDao();
        QueryBuilder<IMMessageEntity> qb = dao.queryBuilder();
        // Keeps messages strictly newer than lastMsgId, oldest first. With lastMsgId 100 and count
        // 5, the result is the five smallest MsgIds above 100.
        qb.where(IMMessageDao.Properties.SessionKey.eq(sessionKey)
                , IMMessageDao.Properties.MsgId.gt(lastMsgId)
        );
        qb.orderAsc(IMMessageDao.Properties.MsgId);
        if (count > 0) {
            qb.limit(count);
        }

        List<IMMessage> messages = toIMMessages(qb.list());
        return messages;
    }

    public void deleteMessages(String sessionKey) {
        // One bulk DELETE removes the session's messages; loaded entity objects are not detached,
        // and the session row itself stays (see deleteSession).
        getWritableSession().getImMessageDao().queryBuilder().where(IMMessageDao
                .Properties.SessionKey.eq(sessionKey)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    ///////////////////////////////////////////////
    ////// CommentMessageEntity
    //////////////////////////////////////////////

    public List<Long> queryCommentIds(long startMsgId, long endMsgId) {
        CommentMessageDao dao = getReadableSession().getCommentMessageDao();
        // Same inclusive, ascending range lookup as queryIMMsgIds, run on the comment table.
        List<CommentMessageEntity> entities = dao.queryBuilder().where(CommentMessageDao.Properties.MsgId.ge(startMsgId)
                , CommentMessageDao.Properties.MsgId.le(endMsgId)).orderAsc(CommentMessageDao.Properties.MsgId).list();
        List<Long> result = new ArrayList<>(entities.size());
        for (CommentMessageEntity entity : entities) {
            result.add(entity.getMsgId());
        }
        return result;
    }

    public long insertComment(CommentMessageEntity entity) {
        CommentMessageDao dao = getWritableSession().getCommentMessageDao();
        return dao.insertOrReplace(entity);
    }

    public void insertComments(List<CommentMessageEntity> entities) {
        if (entities.size() > 0) {
            CommentMessageDao dao = getWritableSession().getCommentMessageDao();
            dao.insertOrReplaceInTx(entities);
        }
    }

    public List<XQCommentEntry> getCommentEntries() {
        CommentMessageDao dao = getReadableSession().getCommentMessageDao();
        QueryBuilder<CommentMessageEntity> qb = dao.queryBuilder();
        // Rows whose Del is 1 are left out; no order is applied to the result.
        qb.where(CommentMessageDao.Properties.Del.notEq(1));
        return toXQCommentEntries(qb.list());
    }

    ///////////////////////////////////////////////
    ////// SystemMessageEntity
    //////////////////////////////////////////////

    public List<Long> querySystemMsgIds(long startMsgId, long endMsgId) {
        SystemMessageDao dao = getReadableSession().getSystemMessageDao();
        // Same inclusive, ascending range lookup, run on the system message table.
        List<SystemMessageEntity> entities = dao.queryBuilder().where(SystemMessageDao.Properties.MsgId.ge(startMsgId)
                , SystemMessageDao.Properties.MsgId.le(endMsgId)).orderAsc(SystemMessageDao.Properties.MsgId).list();
        List<Long> result = new ArrayList<>(entities.size());
        for (SystemMessageEntity entity : entities) {
            result.add(entity.getMsgId());
        }
        return result;
    }

    public long insertSystemMessage(SystemMessageEntity entity) {
        SystemMessageDao dao = getWritableSession().getSystemMessageDao();
        return dao.insertOrReplace(entity);
    }

    public void insertSystemMessages(List<SystemMessageEntity> entities) {
        if (entities.size() > 0) {
            SystemMessageDao dao = getWritableSession().getSystemMessageDao();
            dao.insertOrReplaceInTx(entities);
        }
    }

    ///////////////////////////////////////////////
    /////// SessionEntity
    //////////////////////////////////////////////

    public long insertSession(SessionEntity entity) {
        SessionDao dao = getWritableSession().getSessionDao();
        return dao.insertOrReplace(entity);
    }

    public void insertSessions(List<SessionEntity> entities) {
        if (entities.size() > 0) {
            SessionDao dao = getWritableSession().getSessionDao();
            dao.insertOrReplaceInTx(entities);
        }
    }

    public List<SessionEntity> getNormalSessions() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = sessionDao.queryBuilder();
        // Type 0 sessions, most recently updated first; getTopSessions does the same for type 1.
        qb.where(SessionDao.Properties.SessionType.eq(0)
        ).orderDesc(SessionDao.Properties.Updated);
        return qb.list();
    }

    public List<SessionEntity> getTopSessions() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = sessionDao.queryBuilder();
        qb.where(SessionDao.Properties.SessionType.eq(1)
        ).orderDesc(SessionDao.Properties.Updated);
        return qb.list();
    }

    public SessionEntity getFirstTopSession() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = sessionDao.queryBuilder();
        // Returns the type 1 session with the latest Updated value, or null when there are none.
        qb.where(SessionDao.Properties.SessionType.eq(1))
                .orderDesc(SessionDao.Properties.Updated).limit(1);
        List<SessionEntity> entityList = qb.list();
        return entityList.size() == 0 ? null : entityList.get(0);
    }

    public SessionEntity getSession(String sessionKey) {
        DaoSession session = getReadableSession();
        SessionDao dao = session.getSessionDao();
        QueryBuilder<SessionEntity> qb = dao.queryBuilder();
        // Null when no session has this key; if several do, the first row returned is used.
        qb.where(SessionDao.Properties.SessionKey.eq(sessionKey));
        List<SessionEntity> entityList = qb.list();
        return entityList.size() == 0 ? null : entityList.get(0);
    }

    public void deleteSession(String sessionKey) {
        getWritableSession().getSessionDao().queryBuilder().where(SessionDao.Properties.SessionKey.eq(sessionKey)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteSessions(List<String> sessionKeys) {
        // Deletes all the listed keys in one statement; their messages are not touched.
        getWritableSession().getSessionDao().queryBuilder().where(SessionDao.Properties.SessionKey.in(sessionKeys)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void updateTopSessionsReadId() {
        SessionDao dao = getWritableSession().getSessionDao();
        // Copies each type 1 session's newest MsgId into its read id and writes all of them in one
        // transaction. getLastMessage opens its own readable session for each row.
        List<SessionEntity> entityList = dao.queryBuilder().where(SessionDao.Properties.SessionType.eq(1)).list();
        for (SessionEntity entity : entityList) {
            IMMessage message = getLastMessage(entity.getSessionKey());
            // a session without messages keeps its read id
            if (message != null) {
                entity.setReadMsgId(message.getMsgId());
            }
        }
        dao.updateInTx(entityList);
    }

    public void updateReadMsgId(String sessionKey) {
        SessionDao dao = getWritableSession().getSessionDao();
        // Only a type 0 session with this key is updated; a type 1 session with the same key is
        // left alone.
        List<SessionEntity> entityList =
                dao.queryBuilder().where(SessionDao.Properties.SessionKey.eq(sessionKey),
                        SessionDao.Properties.SessionType.eq(0)).list();
        for (SessionEntity entity : entityList) {
            IMMessage message = getLastMessage(entity.getSessionKey());
            // a session without messages keeps its read id
            if (message != null) {
                entity.setReadMsgId(message.getMsgId());
            }
        }
        dao.updateInTx(entityList);
    }

    public long getTotalUnreadOfTopSessions() {
        DaoSession session = getReadableSession();
        SessionDao sessionDao = session.getSessionDao();
        // Each session counts only unread messages after its stored read id. Right after
        // updateTopSessionsReadId, this total is 0 for every session that has messages.
        List<SessionEntity> sessionEntities = sessionDao.queryBuilder().where(SessionDao.Properties.SessionType.eq(1)).list();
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
        return dao.insertOrReplace(entity);
    }

    public TortaFenEntity getIDSection(Protocol.TypeMessage typeMessage) {
        TortaFenDao dao = getReadableSession().getTortaFenDao();
        // Looks up the row by the message type's protobuf number. unique() gives null when no row
        // matches and throws when more than one does.
        return dao.queryBuilder().where(TortaFenDao.Properties.Type.eq(typeMessage.getNumber())).unique();
    }

    public List<TortaFenEntity> getAllTortaFen() {
        TortaFenDao dao = getReadableSession().getTortaFenDao();
        return dao.queryBuilder().list();
    }

    /////////////////////////////////////////////
    ////// LoveInfoEntity
    /////////////////////////////////////////////

    public long insertLoveInfo(LoveInfoEntity entity) {
        LoveInfoDao dao = getWritableSession().getLoveInfoDao();
        return dao.insertOrReplace(entity);
    }

    public LoveInfoEntity getLoveInfo(long loveId) {
        LoveInfoDao dao = getReadableSession().getLoveInfoDao();
        // unique() gives null for an unknown loveId and throws if the id matches several rows.
        return dao.queryBuilder().where(LoveInfoDao.Properties.Loveid.eq(loveId)).unique();
    }

    public List<VLovePeer> getLovePeers(long uid) {
        LoveInfoDao dao = getReadableSession().getLoveInfoDao();
        QueryBuilder<LoveInfoEntity> qb = dao.queryBuilder();
        qb.where(LoveInfoDao.Properties.Over.eq(false));
        // where and whereOr are joined with AND, so this selects records with Over false where uid
        // is either party, newest Loveid first.
        qb.whereOr(LoveInfoDao.Properties.Userida.eq(uid), LoveInfoDao.Properties.Useridb.eq(uid));
        qb.orderDesc(LoveInfoDao.Properties.Loveid);
        return toVLovePeers(qb.list());
    }

    //***********converter********************//
    private List<IMMessage> toIMMessages(List<IMMessageEntity> entities) {
        // Empty input returns the shared immutable empty list, so callers must not add to the
        // result.
        if (CollectionUtils.isEmpty(entities)) {
            return Collections.emptyList();
        }
        List<IMMessage> messages = new ArrayList<>();
        // The current account's id decides, for each message, whether it is marked as sent by this
        // user.
        long loginId = CoreManager.get(AccountService.class).getUserId();
        for (IMMessageEntity entity : entities) {
            IMMessage.IMMessageType type = IMMessage.parseIMMessageType(entity.getContent());
            IMMessage imMessage;
            // Types the parser marks unsupported, and supported types other than 1 and 2, all
            // become UnSupportImMessage. Every row therefore yields one message, and the output
            // keeps the query's order and size.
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
        // Same empty-list rule as toIMMessages; each row maps to one entry, in order.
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
        // Same empty-list rule; each love record maps to one VLovePeer, keeping the Loveid order
        // of the query.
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
