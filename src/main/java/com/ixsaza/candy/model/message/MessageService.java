/*
 * Declares the chat model's operations: sending a message, paging stored chat items before or
 * after a message id, reading comments, and reading or updating sessions and unread counts, with
 * the session and unread calls returned as Observables.
 */
package com.ixsaza.candy.model.message;

import app.model.base.ModelContract;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.session.DisplaySession;
import chat.ChatItem;
import mood.comment.CommentUserAdapter;
import rx.Observable;
import tuple.Tuples;

import java.util.List;

public interface MessageService extends ModelContract {

    boolean sendMessage(IMMessage message);

    List<ChatItem> loadHistory(String sessionKey, long msgId, int count, int position);

    List<ChatItem> loadNewer(String sessionKey, long msgId, int count, int position);

    /**
     * 获取某用户的评论
     *
     * @return List<CommentUserAdapter>
     */
    List<CommentUserAdapter> getXqComments();

    void removeSession(String sessionKey);

    Observable<List<DisplaySession>> getRecentSessions();

    Observable<List<DisplaySession>> getAllSessions();

    Observable<Void> markTopSessionsRead();

    Observable<Void> markSessionRead(String sessionKey);

    /**
     * Emits a pair: whether any top session has unread messages, and the total unread count.
     */
    Observable<Tuples.Pair<Boolean, Integer>> getUnreadState();

}
