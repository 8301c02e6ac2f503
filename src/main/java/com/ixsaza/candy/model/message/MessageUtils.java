/*
 * Static helpers that turn stored message rows into typed IMMessage objects and chat items for
 * display, and that build or parse session keys. A session key is two user ids joined by an
 * underscore, own id first: buildSessionKey writes it that way and splitSessionKey reads it back.
 * The type code picks the wrapper: 1 gives a text item, 2 an image item, and any other code a
 * generic item.
 */
package com.ixsaza.candy.model.message;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.DB.entity.SessionEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.immessage.ImageImMessage;
import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.model.message.immessage.UnSupportImMessage;
import com.ixsaza.candy.model.xinqing.XQCommentEntry;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.StringUtils;

import chat.ChatItem;
import chat.GenericChatItem;
import chat.ImageChatItem;
import chat.TextChatItem;
import mood.comment.CommentUserAdapter;
import app.di.CoreManager;
import emoji.EmojiMessageParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import static com.ixsaza.framework.utils.CollectionUtils.isEmpty;

public class MessageUtils {

    /**
     * The latest id is the message row id, and created and updated both take the message stamp.
     * The peer id is chosen according to whether the message was sent or received.
     */
    public static SessionEntity buildSession(IMMessageEntity message, int sessionType) {
        SessionEntity session = new SessionEntity();
        session.setSessionKey(message.getSessionKey());
        session.setLatestId(message.getId());
        session.setSessionType(sessionType);
        session.setPeerId(message.getPeerId(message.isSend()));
        session.setCreated(message.getStamp());
        session.setUpdated(message.getStamp());
        return session;
    }

    /**
     * meId 10 and friendId 25 give "10_25".
     */
    public static String buildSessionKey(long meId, long friendId) {
        return meId + "_" + friendId;
    }

    public static long[] splitSessionKey(String sessionKey) {
        if (isEmpty(sessionKey)) {
            throw new IllegalArgumentException("splitSessionKey error, cause by empty sessionKey");
        }
        // A limit of 2 splits at the first underscore only, so "10_25_3" gives "10" and "25_3",
        // and "25_3" then goes to parseLongOrDefault with a default of 0.
        String[] userIds = sessionKey.split("_", 2);
        // A key with no underscore yields one part and is rejected with the same exception as an
        // empty key.
        if (isEmpty(userIds) || userIds.length != 2) {
            throw new IllegalArgumentException("splitSessionKey error, cause by empty sessionKey");
        }
        long[] result = new long[2];
        result[0] = AppUtils.parseLongOrDefault(userIds[0], 0L);
        result[1] = AppUtils.parseLongOrDefault(userIds[1], 0L);

        return result;
    }

    /**
     * Returns the second id, which is the friend id in keys from buildSessionKey: "10_25" gives
     * 25. Throws IllegalArgumentException for an empty key or one with no underscore.
     */
    public static long getPeerId(String sessionKey) {
        long[] parsed = splitSessionKey(sessionKey);
        return parsed[1];
    }

    /**
     * Empty input gives the immutable empty list; otherwise there is one item per message in input
     * order, with null for an empty message.
     */
    public static List<ChatItem> convertMessages(List<IMMessage> messages) {
        List<ChatItem> chatItemList;
        if (isEmpty(messages)) {
            chatItemList = Collections.emptyList();
        } else {
            chatItemList = new ArrayList<>();
            for (IMMessage msg : messages) {
                ChatItem chatItem = wrapMessage(msg);
                chatItemList.add(chatItem);
            }
        }
        return chatItemList;
    }

    public static List<ChatItem> convertEntities(List<IMMessageEntity> entities) {
        List<ChatItem> chatItemList;
        if (isEmpty(entities)) {
            chatItemList = Collections.emptyList();
        } else {
            chatItemList = new ArrayList<>();
            for (IMMessageEntity entity : entities) {
                ChatItem chatItem = wrapEntity(entity);
                chatItemList.add(chatItem);
            }
        }
        return chatItemList;
    }

    /**
     * Casts by type code, so a message reporting 1 or 2 must be the matching subclass or the cast
     * throws ClassCastException. Code 3 and any other code wrap the message as it is.
     */
    public static ChatItem wrapMessage(IMMessage message) {
        ChatItem chatItem = null;
        if (isEmpty(message)) {
            chatItem = null;
        } else {
            IMMessage.IMMessageType type = message.getIMMessageType();
            switch(type.getIMMessageType()) {
                case 1:
                    chatItem = new TextChatItem((TextImMessage) message);
                    break;
                case 2:
                    chatItem = new ImageChatItem((ImageImMessage) message);
                    break;
                case 3:
                    chatItem = new GenericChatItem(message);
                    break;
                default:
                    chatItem = new GenericChatItem(message);
                    break;
            }
        }
        return chatItem;
    }

    /**
     * Unlike wrapMessage, this first builds an IMMessage from the stored row, so any code other
     * than 1 or 2 becomes an UnSupportImMessage.
     */
    public static ChatItem wrapEntity(IMMessageEntity entity) {
        ChatItem chatItem = null;
        if (isEmpty(entity)) {
            chatItem = null;
        } else {
            IMMessage.IMMessageType type = IMMessage.parseIMMessageType(entity);
            switch(type.getIMMessageType()) {
                case 1:
                    chatItem = new TextChatItem(new TextImMessage(entity));
                    break;
                case 2:
                    chatItem = new ImageChatItem(new ImageImMessage(entity));
                    break;
                case 3:
                    chatItem = new GenericChatItem(new UnSupportImMessage(entity));
                    break;
                default:
                    chatItem = new GenericChatItem(new UnSupportImMessage(entity));
                    break;
            }
        }
        return chatItem;
    }

    public static CommentUserAdapter toCommentModel(XQCommentEntry xqCommentEntry) {
        // Returns null for an empty entry.
        return isEmpty(xqCommentEntry) ? null : new CommentUserAdapter(xqCommentEntry);
    }

    public static List<CommentUserAdapter> convertComments(List<XQCommentEntry> xqCommentEntries) {
        List<CommentUserAdapter> commentModels;
        if (isEmpty(xqCommentEntries)) {
            commentModels = Collections.emptyList();
        } else {
            commentModels = new ArrayList<>();
            for (XQCommentEntry entry : xqCommentEntries) {
                CommentUserAdapter commentModel = toCommentModel(entry);
                commentModels.add(commentModel);
            }
        }
        return commentModels;
    }

    /**
     * The type comes from the stored content. Unsupported types keep the entity data through
     * UnSupportImMessage(message), and so do code 3 and the default branch.
     */
    public static IMMessage createMessage(IMMessageEntity message) {
        IMMessage msg = null;

        if (isEmpty(message)) {
            return msg;
        }

        // The login id decides the send flag: once the typed message is built, the result of
        // isSend(loginId) is stored with setSend.
        long loginId = CoreManager.get(AccountService.class).getUserId();

        // Unlike wrapEntity, the type is parsed from the content string.
        IMMessage.IMMessageType type = IMMessage.parseIMMessageType(message.getContent());
        if (!type.isSupport()) {
            msg = new UnSupportImMessage(message);
        } else {
            switch(type.getIMMessageType()) {
                case 1:
                    msg = new TextImMessage(message);
                    break;
                case 2:
                    msg = new ImageImMessage(message);
                    break;
                case 3:
                    msg = new UnSupportImMessage(message);
                    break;
                default:
                    msg = new UnSupportImMessage(message);
                    break;
            }
        }

        if (msg != null) {
            boolean isSend = msg.isSend(loginId);
            msg.setSend(isSend);
        }

        return msg;
    }

    /**
     * Content that parses as a JSON array is converted to its emoji code string. Anything else, or
     * an array whose code string is empty, comes back unchanged; plain "hello" fails to parse and
     * is returned as is.
     */
    public static String extractText(String content) {
        JSONArray msgData = null;
        try {
            msgData = new JSONArray(content);
        } catch (Exception e) {
            // not a JSON array: the raw content is returned
        }
        if (msgData != null) {
            String emojiCodeString = EmojiMessageParser.toCodeString(EmojiMessageParser.parseEmojiMsgData(msgData));
            if (!StringUtils.isEmpty((CharSequence) emojiCodeString)) {
                return emojiCodeString;
            }
        }
        return content;
    }

}
