/*
 * Holds one comment message as a plain record that can be filled from a sync response item, turned
 * into an outgoing send request, and passed between Android components as a Parcelable or as a
 * Serializable. fromContent and parseFromContent build instances from protobuf items, mark each
 * one unread and stamp the local update time. toReq goes the other way, copying the sender,
 * receiver and key, plus the bytes from getSendContent, into a request. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, and equality and hashing cover
 * every field, including the nullable database id.
 */
package com.ixsaza.candy.model.DB.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.ByteString;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.framework.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论信息
 */
public class CommentMessageEntity implements Parcelable,Serializable {


    /**
     * The int read field holds these values by ordinal, so UNREAD is 0 and READ is 1; reordering
     * the constants changes what stored values mean.
     */
    public  enum Read {
        UNREAD, READ
    }

    public enum Status {
        MSG_NONE, MSG_SENDING, MSG_SENDED, MSG_FAILURE
    }

    /**
     * Nullable database id; fromContent and the no-argument constructor leave it null.
     */
    private Long id;
    private long msgId;

    private long fromId;//发送者ID
    private long toId;//接收者ID

    private Long xinqingid;
    private int stamp;
    private int key;
    private String content;
    /**
     * Boxed so it can be null; equals, hashCode and the Parcel methods each handle the null case.
     */
    private Integer del;
    /**
     * Holds a Read ordinal; fromContent sets 0 (UNREAD).
     */
    private int read;//是否已读
    /**
     * Local time in Unix seconds, set by fromContent at parse time.
     */
    private int updated;

    public CommentMessageEntity() {
    }

    public CommentMessageEntity(Long id) {
        this.id = id;
    }

    /**
     * The argument order differs from the field order: xinqingid comes third, before fromId and
     * toId.
     */
    public CommentMessageEntity(Long id, long msgId, Long xinqingid, long fromId, long toId, int stamp, int key, String content, Integer del, int read, int updated) {
        this.id = id;
        this.msgId = msgId;
        this.xinqingid = xinqingid;
        this.fromId = fromId;
        this.toId = toId;
        this.stamp = stamp;
        this.key = key;
        this.content = content;
        this.del = del;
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

    public Long getXinqingid() {
        return xinqingid;
    }

    public void setXinqingid(Long xinqingid) {
        this.xinqingid = xinqingid;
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

    public Integer getDel() {
        return del;
    }

    public void setDel(Integer del) {
        this.del = del;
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
     * Copies the item field by field and leaves id null. updated is the current time from
     * TimeUtils, so two parses of the same item a second apart produce objects that differ in
     * equals and hashCode.
     */
    public static CommentMessageEntity fromContent(Protocol.SyncCommentResponse.Content content) {

        CommentMessageEntity commentEntity = new CommentMessageEntity();
        commentEntity.setMsgId(content.getMsgid());
        commentEntity.setFromId(content.getFromuserid());
        commentEntity.setToId(content.getTouserid());
        commentEntity.setKey(content.getKey());
        commentEntity.setXinqingid(content.getXinqingid());
        commentEntity.setContent(content.getContent());
        commentEntity.setStamp(content.getStamp());
        commentEntity.setDel(content.getDel());
        commentEntity.setUpdated(TimeUtils.getCurrentUnixSeconds());
        // Every synced comment starts unread, whatever the item holds.
        commentEntity.setRead(Read.UNREAD.ordinal());
        return commentEntity;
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
     * Fixed type code 32 for this class; IMMessageEntity returns 16.
     */
    public int typeToTypeMessage() {
        return 32;
    }

    /**
     * Returns null, not an empty list, when contents is null or has no items, so callers need a
     * null check. Otherwise the list is presized and holds one entity per item, in the same order.
     */
    public static List<CommentMessageEntity> parseFromContent(List<Protocol.SyncCommentResponse.Content> contents) {
         List<CommentMessageEntity> list = null;
        if (contents != null && contents.size() != 0) {
            list = new ArrayList<CommentMessageEntity>(contents.size());
            for (Protocol.SyncCommentResponse.Content  content : contents) {
                list.add(fromContent(content));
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
                ", stamp=" + stamp +
                ", key=" + key +
                ", xinqingid=" + xinqingid +
                ", read=" + read +
                ", updated=" + updated +
                ", imContent=" + content +
                ", del=" + del +
                '}';
    }

    /**
     * Compares all eleven fields, with null-safe checks on the boxed and String ones. Two entities
     * built by the no-argument constructor are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof CommentMessageEntity) {
            CommentMessageEntity that = (CommentMessageEntity) o;

            return stamp == that.stamp &&
                    fromId == that.fromId &&
                    toId == that.toId &&
                    msgId == that.msgId &&
                    (xinqingid != null ? xinqingid.equals(that.xinqingid) : that.xinqingid == null) &&
                    updated == that.updated &&
                    read == that.read &&
                    key == that.key &&
                    (content != null ? content.equals(that.content) : that.content == null) &&
                    (id != null ? id.equals(that.id) : that.id == null) &&
                    (del != null ? del.equals(that.del) : that.del == null);
        } else {
            return false;
        }

    }

    /**
     * Mixes the same fields as equals with multiplier 31. The (int) casts keep only the low 32
     * bits of each long, so msgId 4294967297 contributes 1, the same as msgId 1.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) msgId;
        result = 31 * result + (int) fromId;
        result = 31 * result + (int) toId;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (xinqingid != null ? xinqingid.hashCode() : 0);
        result = 31 * result + stamp;
        result = 31 * result + updated;
        result = 31 * result + read;
        result = 31 * result + key;

        // del is unboxed here; null contributes 0.
        result = 31 * result + (del != null ? del : 0);

        return result;
    }

    /**
     * The base version returns null; toReq sends whatever this method returns.
     */
    public byte[] getSendContent() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed fields (id, xinqingid, del) use writeValue, which records a type tag so that null
     * survives the round trip. Primitives use fixed-size writes. The order here, with read before
     * updated and del last, must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.msgId);
        dest.writeValue(this.xinqingid);
        dest.writeLong(this.fromId);
        dest.writeLong(this.toId);
        dest.writeInt(this.stamp);
        dest.writeInt(this.key);
        dest.writeString(this.content);
        dest.writeInt(this.read);
        dest.writeInt(this.updated);
        dest.writeValue(this.del);
    }

    /**
     * Reads in the same order writeToParcel writes. readValue needs a class loader to rebuild the
     * boxed values.
     */
    protected CommentMessageEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.msgId = in.readLong();
        this.xinqingid = (Long) in.readValue(Long.class.getClassLoader());
        this.fromId = in.readLong();
        this.toId = in.readLong();
        this.stamp = in.readInt();
        this.key = in.readInt();
        this.content = in.readString();
        this.read = in.readInt();
        this.updated = in.readInt();
        this.del = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel and newArray just
     * delegate to entityFromParcel and entityArray.
     */
    public static final Creator<CommentMessageEntity> CREATOR = new Creator<CommentMessageEntity>() {
        public CommentMessageEntity entityFromParcel(Parcel source) {
            return new CommentMessageEntity(source);
        }

        public CommentMessageEntity[] entityArray(int size) {
            return new CommentMessageEntity[size];
        }

        @Override
        public CommentMessageEntity createFromParcel(Parcel source) {
            return entityFromParcel(source);
        }

        @Override
        public CommentMessageEntity[] newArray(int size) {
            return entityArray(size);
        }
    };
}
