/*
 * Models one comment on an xq. It can be built from a protobuf history response, from a stored
 * CommentMessageEntity, or from an Android Parcel. Both converting constructors copy the raw
 * fields and then call parseContent, which reads the JSON envelope made by
 * buildXQCommentContentJson into isReplay and commentContent. The static parseFrom overloads
 * convert whole lists, and getUserIds supplies the participant ids through UserIdsHolder. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.ixsaza.candy.model.xinqing;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import log.Logger;

import org.json.JSONObject;

/**
 * @description Xq评论实体
 */
public class XQCommentEntry implements Parcelable, UserIdsHolder {
    /**
     * key for json content value
     *
     * @see XQCommentEntry#isReplay
     */
    private static final String KEY_JSON_REPLAY = "rp";
    /**
     * key for json content value
     *
     * @see XQCommentEntry#commentContent
     */
    private static final String KEY_JSON_COMMENT = "cm";

    private long msgId;
    private long xqId;
    private long fromUserId;
    private long toUserId;
    private String content;
    private int stamp;

    /**
     * Defaults to false and stays false when content is not valid JSON, since parseContent only
     * assigns it after a successful parse.
     */
    private boolean isReplay = false;
    private int del;

    // 去掉 特别的标记和一些 元信息 后的评论内容
    private String commentContent;

    // util fields
    private UserInfo fromUserInfo;
    /**
     * Nothing in this class assigns these except the Parcel constructor; writeToParcel carries
     * them across, null included.
     */
    private UserInfo toUserInfo;

    public XQCommentEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four longs, content, stamp,
     * del, the isReplay byte, commentContent, then the two UserInfo parcelables. Changing one side
     * without the other misreads every later field.
     */
    protected XQCommentEntry(Parcel in) {
        msgId = in.readLong();
        xqId = in.readLong();
        fromUserId = in.readLong();
        toUserId = in.readLong();
        content = in.readString();
        stamp = in.readInt();
        del = in.readInt();
        isReplay = in.readByte() != 0;
        commentContent = in.readString();
        fromUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
        toUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Sets the raw fields through the setters before calling parseContent, because parsing reads
     * content; isReplay and commentContent come only from the JSON inside content.
     */
    public XQCommentEntry(CommentMessageEntity entity) {
        setMsgId(entity.getMsgId());
        setXqId(entity.getXinqingid());
        setFromUserId(entity.getFromId());
        setToUserId(entity.getToId());
        setContent(entity.getContent());
        setStamp(entity.getStamp());
        setDel(entity.getDel());
        parseContent();
    }

    /**
     * del is not copied from the response here, so it keeps its default 0.
     */
    public XQCommentEntry(Protocol.HistoryCommentResponse.Content response, long xqId) {
        this.msgId = response.getMsgid();// 消息msgid
        this.xqId = xqId;// 心情编号
        this.fromUserId = response.getFromuserid();// 消息from
        this.toUserId = response.getTouserid();// 消息to
        this.content = response.getContent();
        this.stamp = response.getStamp();
        parseContent();
    }

    /**
     * Builds the JSON envelope that parseContent reads back; for example, isReplay true and
     * comment "hi" give an object with rp=true and cm="hi". If building throws, the error is
     * logged and null is returned.
     */
    public static String buildXQCommentContentJson(long msgId, boolean isReplay, String comment) {
        String result = null;
        try {
            JSONObject root = new JSONObject();
            root.put(KEY_JSON_REPLAY, isReplay);
            root.put(KEY_JSON_COMMENT, comment);

            result = root.toString();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    /**
     * Returns null, not an empty list, when CollectionUtils.isEmpty reports contents empty.
     * Otherwise it returns a new list in input order, leaving out entries whose del is 1.
     */
    public static List<XQCommentEntry> parseFrom(
            List<Protocol.HistoryCommentResponse.Content> contents, long xqId) {
        List<XQCommentEntry> result = null;
        if (!CollectionUtils.isEmpty(contents)) {
            result = new ArrayList<XQCommentEntry>();
            for (Protocol.HistoryCommentResponse.Content response : contents) {
                XQCommentEntry commentEntry = new XQCommentEntry(response, xqId);
                if (commentEntry.getDel() != 1) {
                    result.add(commentEntry);
                }
            }
        }
        return result;
    }

    /**
     * Unlike the protobuf overload, returns the immutable Collections.emptyList() for empty input,
     * so callers must not add to that result. Every row is kept whatever its del value.
     */
    public static List<XQCommentEntry> parseFrom(List<CommentMessageEntity> comments) {
        List<XQCommentEntry> result = Collections.emptyList();
        if (!CollectionUtils.isEmpty(comments)) {
            result = new ArrayList<XQCommentEntry>();
            for (CommentMessageEntity comment : comments) {
                result.add(new XQCommentEntry(comment));
            }
        }
        return result;
    }

    private void parseContent() {
        try {
            // A null content or one that is not a JSON object throws, and the catch only logs,
            // leaving isReplay and commentContent unchanged. When a key is missing, optBoolean
            // gives false and optString gives an empty string.
            JSONObject root = new JSONObject(content);
            isReplay = root.optBoolean(KEY_JSON_REPLAY);
            commentContent = root.optString(KEY_JSON_COMMENT);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getXqId() {
        return xqId;
    }

    public void setXqId(long xqId) {
        this.xqId = xqId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public void setReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    /**
     * 评论内容
     */
    public String getCommentContent() {
        return commentContent;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    /**
     * 评论内容
     */
    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    @Override
    public Long[] getUserIds() {
        // Lists only the non-zero ids: from 5 and to 9 give {5, 9}, from 5 and to 0 give {5}, and
        // from 0 and to 9 give {9}. When both are 0 the last branch still returns {0}.
        return fromUserId != 0 && toUserId != 0 ? new Long[] {fromUserId, toUserId}
                : fromUserId != 0 ? new Long[] {fromUserId} : new Long[] {toUserId};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(xqId);
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeString(content);
        dest.writeInt(stamp);
        dest.writeInt(del);
        // isReplay is stored as a single byte, 1 or 0, which the Parcel constructor turns back
        // into a boolean with != 0.
        dest.writeByte(isReplay ? (byte)1 : (byte)0);
        dest.writeString(commentContent);
        dest.writeParcelable(fromUserInfo, flags);
        dest.writeParcelable(toUserInfo, flags);
    }

    public static final Creator<XQCommentEntry> CREATOR = new Creator<XQCommentEntry>() {
        public XQCommentEntry createFromParcel(Parcel source) {
            return new XQCommentEntry(source);
        }

        public XQCommentEntry[] newArray(int size) {
            return new XQCommentEntry[size];
        }
    };
}
