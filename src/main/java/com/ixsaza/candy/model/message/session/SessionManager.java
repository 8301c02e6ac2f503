package com.ixsaza.candy.model.message.session;

import app.cache.CacheFactory;
import app.cache.KeyValueCache;
import app.di.CoreManager;
import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.DB.entity.SessionEntity;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.event.SessionEvent;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.framework.utils.CollectionUtils;
import log.Logger;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Eager singleton. The session cache sits in front of dbManager and is shared by every caller of
 * getInstance.
 */
public class SessionManager {

    private static SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    private DBInterface dbManager = DBInterface.getInstance();

    private KeyValueCache<String, SessionEntity> sessionCache = CacheFactory.create();

    /**
     * Later reads through getSession fall back to the database until the cache is filled again.
     */
    public void clearCache() {
        sessionCache.clear();
    }

    /**
     * Wraps the single message's key in a one-element list so it goes through the same batch path
     * as updateSessionsByMessages.
     */
    public void updateFromMessage(IMMessageEntity messageEntity) {
        Observable.just(messageEntity)
                .map(SessionManager::sessionKeyOf)
                .toList()
                .distinct()
                .subscribeOn(Schedulers.computation())
                .subscribe(this::refreshSessions);
    }

    private static String sessionKeyOf(IMMessageEntity messageEntity) {
        return messageEntity.getSessionKey();
    }


    final void refreshSessions(List keys) {
        updateSessionKeys(keys);
    }


    /**
     * Keys are not de-duplicated, so a session with three messages in the batch is rebuilt and
     * saved three times.
     */
    public void updateSessionsByMessages(List<IMMessageEntity> messageEntities) {
        Observable.from(messageEntities)
                .map(SessionManager::sessionKeyForEntity)
                .toList()
                .distinct()
                .subscribeOn(Schedulers.computation())
                .subscribe(this::updateSessions);
    }

    private static String sessionKeyForEntity(IMMessageEntity msgEntity) {
        return msgEntity.getSessionKey();
    }

    private void updateSessions(List keys) {
        updateSessionKeys(keys);
    }


    /**
     * Read-through lookup. Null results are not cached, so an unknown key reaches the database on
     * every call.
     */
    public SessionEntity getSession(String key) {
        SessionEntity session = sessionCache.get(key);
        if (session == null) {
            session = dbManager.getSession(key);
            if (session != null) {
                sessionCache.put(key, session);
            }
        }
        return session;
    }


    /**
     * All top sessions collapse into one SAY_HELLO entry placed first. It shows the first top
     * session's latest message but the unread total across all top sessions. Any session whose
     * latest message cannot be loaded is left out.
     */
    public List<DisplaySession> getDisplaySessions() {
        SessionEntity topSession = dbManager.getFirstTopSession();
        List<SessionEntity> normalSessions = dbManager.getNormalSessions();
        List<DisplaySession> toDisplaySessions = new ArrayList<>();

        if (topSession != null) {
            IMMessage latest = dbManager.getMessageById(topSession.getLatestId());
            if (latest != null) {
                DisplaySession toDisplaySession = new DisplaySession(topSession, DisplaySession.SessionType.SAY_HELLO, latest);
                toDisplaySession.setUnreadCount((int) dbManager.getTotalUnreadOfTopSessions());
                toDisplaySessions.add(toDisplaySession);
            }
        }

        if (!CollectionUtils.isEmpty(normalSessions)) {
            for (SessionEntity sessionEntity : normalSessions) {
                IMMessage latest = dbManager.getMessageById(sessionEntity.getLatestId());
                if (latest != null) {
                    DisplaySession toDisplaySession = new DisplaySession(sessionEntity, DisplaySession.SessionType.IM_MESSAGE, latest);
                    toDisplaySession.setUnreadCount((int) dbManager.getUnreadCount(sessionEntity.getSessionKey()));
                    toDisplaySessions.add(toDisplaySession);
                }
            }
        }
        return toDisplaySessions;
    }

    /**
     * Unlike getDisplaySessions, this lists each top session on its own, with its own unread
     * count.
     */
    public List<DisplaySession> getSayHelloSessions() {
        List<SessionEntity> topSessionEntities = dbManager.getTopSessions();
        List<DisplaySession> toDisplaySessions = new ArrayList<>();
        if (!CollectionUtils.isEmpty(topSessionEntities)) {
            for (SessionEntity topSession : topSessionEntities) {
                IMMessage latest = dbManager.getMessageById(topSession.getLatestId());
                if (latest != null) {
                    DisplaySession toDisplaySession = new DisplaySession(topSession, DisplaySession.SessionType.SAY_HELLO, latest);
                    toDisplaySession.setUnreadCount((int) dbManager.getUnreadCount(topSession.getSessionKey()));
                    toDisplaySessions.add(toDisplaySession);
                }
            }
        }
        return toDisplaySessions;
    }


    /**
     * Only read ids of top sessions change. Messages and session rows stay in the database.
     */
    public void markTopSessionsRead() {
        dbManager.updateTopSessionsReadId();
        EventBus.getDefault().post(new SessionEvent(SessionEvent.Event.SESSION_LIST_UPDATE));
    }

    /**
     * Marks the session read and keeps its messages and row. hideSession is the call that removes
     * them.
     */
    public void markSessionRead(String sessionKey) {
        dbManager.markAllRead(sessionKey);
        dbManager.updateReadMsgId(sessionKey);
        EventBus.getDefault().post(new SessionEvent(SessionEvent.Event.SESSION_LIST_UPDATE));
    }

    public void hideSession(String sessionKey) {
        // Messages are removed before the session row that lists them.
        dbManager.deleteMessages(sessionKey);
        dbManager.deleteSession(sessionKey);
        EventBus.getDefault().post(new SessionEvent(SessionEvent.Event.SESSION_LIST_UPDATE));
    }


    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Sessions that come back null are dropped. The list-update event is posted only when at least
     * one session was rebuilt.
     */
    private void updateSessionKeys(List<String> keys) {
        Logger.e(TAG, "updateSession# update size : " + keys.size());
        Observable.from(keys)
                .map(this::loadOrCreateSession)
                .filter(SessionManager::isSessionPresent)
                .toList()
                .subscribeOn(Schedulers.computation())
                .subscribe(SessionManager::notifyIfUpdated);
    }

    private static Boolean isSessionPresent(SessionEntity entity) {
        return entity != null;
    }

    private SessionEntity loadOrCreateSession(String key) {
        return createOrUpdateSession(key);
    }

    private static void notifyIfUpdated(List updated) {
        Logger.e(TAG, "updateSession# updated size : " + updated.size());
        if (updated.size() > 0) {
            EventBus.getDefault().post(new SessionEvent(SessionEvent.Event.SESSION_LIST_UPDATE));
        }
    }

    /**
     * Creates or refreshes the session for the key.
     * The session type is 1 when the session has no multiple senders and the peer
     * is not followed, otherwise 0.
     */
    private SessionEntity createOrUpdateSession(String key) {
        long peerId = MessageUtils.getPeerId(key);
        UserRepository userRepository = CoreManager.get(UserRepository.class);
        boolean isFollower = userRepository.isFollowing(peerId);
        boolean hasComment = dbManager.hasMultipleSenders(key);
        IMMessage lastMsg = dbManager.getLastMessage(key);
        int sessionType = (!hasComment && !isFollower) ? 1 : 0;
        // An existing session is reused, so fields other than updated time, latest id and type
        // keep their stored values.
        SessionEntity session = getSession(key);

        if (session == null) {
            session = MessageUtils.buildSession(lastMsg, sessionType);
        }
        applySessionState(session, lastMsg, sessionType);
        return session;
    }

    private void applySessionState(SessionEntity session, IMMessageEntity lastMsg, int sessionType) {
        session.setUpdated(lastMsg.getStamp());
        session.setLatestId(lastMsg.getId());
        session.setSessionType(sessionType);
        // The database is written before the cache, so a failing insert leaves the cache without
        // the new state. New and existing sessions alike go through insertSession.
        dbManager.insertSession(session);
        sessionCache.put(session.getSessionKey(), session);
    }
}
