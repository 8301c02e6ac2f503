/*
 * Implements MessageService on top of the local database, SessionManager, and a MessageSender and
 * MessageReader pair created in initInBackground. sendMessage and the socket wiring depend on that
 * background init. onRelease, also run on logout, stops the reader's sync, drops pending sends and
 * clears the session cache. Paging calls read straight from the database and convert rows with
 * MessageUtils. The session and unread calls wrap SessionManager or database work in Observables
 * that redo the work on each subscription.
 */
package com.ixsaza.candy.model.message;

import app.model.base.BaseModel;
import app.navigation.NotificationHelper;
import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.message.event.IMMessageEvent;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.session.DisplaySession;
import com.ixsaza.candy.model.message.session.SessionManager;
import chat.ChatItem;
import mood.comment.CommentUserAdapter;
import rx.Observable;
import rx.Subscriber;
import tuple.Tuples;

import java.util.Collections;
import java.util.List;

import log.Logger;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.ixsaza.framework.utils.CollectionUtils.isEmpty;

public class MessageServiceImpl extends BaseModel implements MessageService {

    public static final String TAG = MessageServiceImpl.class.getSimpleName();

    public static final int PAGE_SIZE = 20;

    private DBInterface dbManager;

    private MessageSender sender;
    private MessageReader reader;

    public MessageServiceImpl() {
        dbManager = DBInterface.getInstance();
        Logger.error(TAG, "construct");
    }

    @Override
    protected void initOnMain() {
        super.initOnMain();
    }

    @Override
    protected void initInBackground() {
        super.initInBackground();
        Logger.error(TAG, "initOnBackground");
        // The sender's constructor calls addSocketListener on this service, and the reader gets
        // the same reference; getSender and getReader return null until this has run.
        sender = new MessageSender(this);
        reader = new MessageReader(this);
        registerEventBus();
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
    }

    /**
     * The null checks let this run even when background init never created the sender and reader.
     */
    @Override
    public void onRelease() {
        if (reader != null) {
            reader.stopSync();
        }
        if (sender != null) {
            sender.clearPending();
        }
        SessionManager.getInstance().clearCache();
    }

    //
    // work with account
    //

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Logging out releases the same state, so messages still in flight get no ack event
        // afterwards.
        if (loginEvent == LoginEvent.LOGOUTED) {
            onRelease();
        }
    }

    /**
     * A message synced in is told by the chat notification, which reads the notify, sound and shake
     * settings. It runs after the subscribers of the default priority: the open chat of the peer
     * has then read the message, and NotificationHelper tells only unread ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void onIMMessageEvent(IMMessageEvent event) {
        if (event.getEvent() == IMMessageEvent.Event.MSG_RECEIVED_MSG) {
            NotificationHelper.showIMNotification(MessageUtils.createMessage(event.getEntity()));
        }
    }

    /**
     * Package-private accessors; MessageSender reaches the reader through getReader to pass
     * acknowledged messages to its sync processor.
     */
    MessageSender getSender() {
        return sender;
    }

    MessageReader getReader() {
        return reader;
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        boolean sendState = false;

        // Both checks must pass. false means the message was never queued, so no event follows for
        // it; true only means it was queued, not that it was delivered.
        if (get(AccountService.class).isLoggedIn() && isSocketConnected()) {
            sender.send(msg);
            sendState = true;
        }

        return sendState;
    }


    /**
     * Returns null for an empty session key, an empty list when no rows match, and otherwise the
     * rows as chat items in database order; the id, limit and position go to getMessagesBefore
     * unchanged.
     */
    @Override
    public List<ChatItem> loadHistory(String sessionKey, long lastMessageId, int limit, int position) {
        List<ChatItem> chatItems;

        if (isEmpty(sessionKey)) {
            chatItems = null;
        } else {
            List<IMMessage> messages = dbManager.getMessagesBefore(sessionKey, lastMessageId, limit, position);
            if (isEmpty(messages)) {
                chatItems = Collections.emptyList();
            } else {
                chatItems = MessageUtils.convertMessages(messages);
            }
        }
        return chatItems;
    }

    /**
     * Same null and empty rules as loadHistory, reading with getMessagesAfter instead.
     */
    @Override
    public List<ChatItem> loadNewer(String sessionKey, long lastMessageId, int limit, int position) {
        List<ChatItem> chatItems;

        if (isEmpty(sessionKey)) {
            chatItems = null;
        } else {
            List<IMMessage> messages = dbManager.getMessagesAfter(sessionKey, lastMessageId, limit, position);
            if (isEmpty(messages)) {
                chatItems = Collections.emptyList();
            } else {
                chatItems = MessageUtils.convertMessages(messages);
            }
        }

        return chatItems;
    }

    @Override
    public List<CommentUserAdapter> getXqComments() {
        // An empty entry is converted to a null item and kept in the list.
        List<CommentUserAdapter> xqCommentModels = MessageUtils.convertComments(dbManager.getCommentEntries());
        return xqCommentModels;
    }

    @Override
    public void removeSession(String sessionKey) {
        // An empty key does nothing; any other key is passed to hideSession.
        if (!isEmpty(sessionKey)) {
            SessionManager.getInstance().hideSession(sessionKey);
        }
    }

    /**
     * Observable.create defers the read until subscription, and each subscription reads again on
     * the subscribing thread.
     */
    @Override
    public Observable<List<DisplaySession>> getRecentSessions() {
        return Observable.create(new Observable.OnSubscribe<List<DisplaySession>>() {
            @Override
            public void call(Subscriber<? super List<DisplaySession>> subscriber) {
                List<DisplaySession> displaySessions = SessionManager.getInstance().getDisplaySessions();
                subscriber.onNext(displaySessions);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the list from getSayHelloSessions, not from getDisplaySessions.
     */
    @Override
    public Observable<List<DisplaySession>> getAllSessions() {
        return Observable.create(new Observable.OnSubscribe<List<DisplaySession>>() {
            @Override
            public void call(Subscriber<? super List<DisplaySession>> subscriber) {
                List<DisplaySession> displaySessions = SessionManager.getInstance().getSayHelloSessions();
                subscriber.onNext(displaySessions);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Void> markTopSessionsRead() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                SessionManager.getInstance().markTopSessionsRead();
                // Emits a single null before completing, to tell the subscriber the work is done.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * After marking it read, the chat notification is cancelled only if no unread messages remain
     * in the database.
     */
    @Override
    public Observable<Void> markSessionRead(final String sessionKey) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
           @Override
           public void call(Subscriber<? super Void> subscriber) {
               SessionManager.getInstance().markSessionRead(sessionKey);
               long unreadCount = dbManager.getTotalUnreadCount();
               // The count is cast to int before the check, so 3 unread keeps the notification and
               // 0 cancels it.
               if ((int)unreadCount <= 0) {
                   NotificationHelper.cancelNotification(StorageDirs.getInstance().getContext(), NotificationHelper.NOTIFY_ID_CHAT);
               }
               subscriber.onNext(null);
               subscriber.onCompleted();
           }
       });
    }

    @Override
    public Observable<Tuples.Pair<Boolean, Integer>> getUnreadState() {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, Integer>>() {
            @Override
            public void call(Subscriber<? super Tuples.Pair<Boolean, Integer>> subscriber) {
                // The two counts come from separate queries. The total is emitted, and the
                // top-session count only sets the flag: a total of 7 with a top count of 0 emits
                // (false, 7).
                long totalCount = dbManager.getTotalUnreadCount();
                long highCount = dbManager.getTotalUnreadOfTopSessions();
                int intTotalCount = (int)totalCount;
                boolean isHighUnread = ((int) highCount > 0);
                subscriber.onNext(Tuples.of(isHighUnread, intTotalCount));
                subscriber.onCompleted();
            }
        });
    }

}
