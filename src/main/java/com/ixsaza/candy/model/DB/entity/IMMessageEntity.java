/*
 * Holds one chat message as a record that is built from sync response items, sent as a request,
 * grouped by a session key, and moved between Android components as a Parcelable or Serializable.
 * fromContent decides whether the current user sent the message, and that choice sets the read
 * flag, the cached isSend flag and the order of ids passed to MessageUtils.buildSessionKey. status
 * holds one of the STATUS_ constants and read one of the READ_ constants. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, including isSend, which equals and
 * hashCode leave out.
 */
package com.ixsaza.candy.model.DB.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.ByteString;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.framework.utils.TimeUtils;

import log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天具体信息
 */
public class IMMessageEntity implements Parcelable,Serializable {


    /**
     * Values for status; fromContent always sets STATUS_SENDED for synced messages.
     */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENDED = 2;
    public static final int STATUS_SEND_FAIL = 3;

    /**
     * Values for read; fromContent picks READ_READED for messages the user sent and READ_UNREAD
     * for received ones.
     */
    public static final int READ_UNREAD = 0;
    public static final int READ_READED = 1;

    private Long id;
    private long msgId;

    private long fromId;//发送者ID
    private long toId;//接收者ID


    /**
     * Built by MessageUtils.buildSessionKey in fromContent. equals and hashCode expect it to be
     * non-null.
     */
    private String sessionKey;
    private int stamp;
    private int key;
    private int status;//发送状态 1 发送中 2 已经发送  3 发送失败
    private String content;

    private int read;//是否已读
    private int updated;

    /**
     * Flag cached by fromContent; isSend(long) recomputes it from fromId instead of reading this
     * field.
     */
    private boolean isSend;

    /**
     * True only when userId is the sender; with fromId 7, isSend(7) is true and isSend(8) is
     * false.
     */
    public boolean isSend(long userId) {

     return   fromId==userId;




    }


    public IMMessageEntity() {
    }

    public IMMessageEntity(Long id) {
        this.id = id;
    }

    /**
     * The argument order differs from the field order: status comes after content.
     */
    public IMMessageEntity(Long id, long msgId, long fromId, long toId, String sessionKey, int stamp, int key, String content, int status, int read, int updated) {
        this.id = id;
        this.msgId = msgId;
        this.fromId = fromId;
        this.toId = toId;
        this.sessionKey = sessionKey;
        this.stamp = stamp;
        this.key = key;
        this.content = content;
        this.status = status;
        this.read = read;
        this.updated = updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    /**
     * After copying the item fields, sets toId to the fromId argument and tests the toId argument
     * against the item's sender. For an item from user 5 with toId argument 5, the message counts
     * as sent: it is marked read and its key is built from (5, fromId argument). With toId
     * argument 9 it counts as received: it is unread and its key is built from (fromId argument,
     * 5). id stays null.
     */
    public static IMMessageEntity fromContent(Protocol.SyncIMResponse.Content content, long fromId, long toId) {

        IMMessageEntity imMessageEntity = new IMMessageEntity();
        imMessageEntity.setMsgId(content.getMsgid());
        imMessageEntity.setFromId(content.getFromuserid());
        imMessageEntity.setToId(fromId);
        imMessageEntity.setKey(content.getKey());
        imMessageEntity.setContent(content.getContent());
        imMessageEntity.setStamp(content.getStamp());

        boolean is_send = imMessageEntity.isSend(toId);
        imMessageEntity.setSend(is_send);
        imMessageEntity.setRead(is_send?READ_READED:READ_UNREAD);
        imMessageEntity.setSessionKey(is_send ? MessageUtils.buildSessionKey(imMessageEntity.getFromId(), imMessageEntity.getToId()) : MessageUtils.buildSessionKey(imMessageEntity.getToId(), imMessageEntity.getFromId()));
        imMessageEntity.setStatus(STATUS_SENDED);
        imMessageEntity.setUpdated(TimeUtils.getCurrentUnixSeconds());
        Logger.e("entity:"+imMessageEntity);
        return imMessageEntity;
    }



    /**
     * reqName is passed through unchanged. The content bytes come from getSendContent and are
     * copied into a ByteString.
     */
    public Protocol.SendIMRequest toReq(String reqName) {

        Protocol.SendIMRequest.Builder builder = Protocol.SendIMRequest.newBuilder()
                .setReqName(reqName)
                .setFromUserId(fromId)
                .setToUserId(toId)
                .setKey(key)
                .setContent(ByteString.copyFrom(getSendContent()));

        return builder.build();
    }

    /**
     * Fixed type code 16 for this class; CommentMessageEntity returns 32.
     */
    public int typeToTypeMessage() {

        return 16;

    }

    /**
     * Returns null for null or empty input. Otherwise it builds one entity per item, in order,
     * passing the same fromId and toId to every fromContent call.
     */
    public static List<IMMessageEntity> parseFromContent(List<Protocol.SyncIMResponse.Content> contents, long fromId, long toId) {
        List<IMMessageEntity> list = null;
        if (contents != null && contents.size() != 0) {
            list = new ArrayList<IMMessageEntity>(contents.size());
            for (Protocol.SyncIMResponse.Content imContent : contents) {
                list.add(fromContent(imContent,fromId,toId));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "IMMessageEntity{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", fromId=" + fromId +
                ", toId=" + toId +

                ", sessionKey=" + sessionKey +
                ", stamp=" + stamp +
                ", key=" + key +
                ", status=" + status +
                ", read=" + read +
                ", updated=" + updated +
                ", imContent=" + content +
                '}';
    }

    /**
     * Compares every field except the isSend flag. id is compared null-safely, while content and
     * sessionKey are expected to be non-null on this side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof IMMessageEntity) {
            IMMessageEntity that = (IMMessageEntity) o;

            return stamp == that.stamp &&
                    fromId == that.fromId &&
                    toId == that.toId &&
                    msgId == that.msgId &&


                    status == that.status &&
                    updated == that.updated &&
                    read == that.read &&
                    key == that.key &&
                    content.equals(that.content) &&
                    (id == null ? that.id == null : id.equals(that.id)) &&
                    sessionKey.equals(that.sessionKey);
        } else {
            return false;
        }

    }

    /**
     * Uses the same fields as equals with multiplier 31. The (int) casts keep only the low 32 bits
     * of each long id.
     */
    @Override
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + (int) msgId;
        result = 31 * result + (int) fromId;
        result = 31 * result + (int) toId;
        result = 31 * result + sessionKey.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + status;
        result = 31 * result + stamp;
        result = 31 * result + updated;
        result = 31 * result + read;
        result = 31 * result + key;
        return result;
    }


    /**
     * Returns the other party: for a message from 3 to 4, getPeerId(true) is 4 and
     * getPeerId(false) is 3. The flag comes from the argument, not from the isSend field.
     */
    public long getPeerId(boolean isSend) {
        return isSend ? toId : fromId;
    }

    /**
     * The base version returns null; toReq sends whatever this method returns.
     */
    protected byte[] getSendContent() {
        return null;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id is boxed, so only it goes through writeValue to keep null. The boolean is written as
     * one byte. The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.msgId);
        dest.writeLong(this.fromId);
        dest.writeLong(this.toId);
        dest.writeString(this.sessionKey);
        dest.writeInt(this.stamp);
        dest.writeInt(this.key);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeInt(this.read);
        dest.writeInt(this.updated);
        dest.writeByte(this.isSend?(byte)1:(byte)0);
    }

    protected IMMessageEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.msgId = in.readLong();
        this.fromId = in.readLong();
        this.toId = in.readLong();
        this.sessionKey = in.readString();
        this.stamp = in.readInt();
        this.key = in.readInt();
        this.content = in.readString();
        this.status = in.readInt();
        this.read = in.readInt();
        this.updated = in.readInt();
        // Any nonzero byte reads back as true.
        this.isSend=in.readByte() != 0;
    }

    /**
     * Android looks up this static field to rebuild instances; both overrides delegate to the
     * helper methods above.
     */
    public static final Creator<IMMessageEntity> CREATOR = new Creator<IMMessageEntity>() {
        public IMMessageEntity entityFromParcel(Parcel source) {
            return new IMMessageEntity(source);
        }

        public IMMessageEntity[] entityArray(int size) {
            return new IMMessageEntity[size];
        }

        @Override
        public IMMessageEntity createFromParcel(Parcel source) {
            return entityFromParcel(source);
        }

        @Override
        public IMMessageEntity[] newArray(int size) {
            return entityArray(size);
        }
    };
}
