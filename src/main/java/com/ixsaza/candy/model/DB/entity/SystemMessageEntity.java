/*
 * Holds one system message as a plain record that can be built from sync-response protobuf
 * content, passed between Android components as a Parcelable and compared by value. fromContent
 * maps a single protobuf item, stamping the local build time and marking it unread, and
 * parseFromContent applies it to each element of a list. writeToParcel and the Parcel constructor
 * must keep the same field order, and CREATOR is what the Android framework uses to rebuild
 * instances.
 */
package com.ixsaza.candy.model.DB.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.framework.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemMessageEntity implements Parcelable, Serializable {

    /**
     * Stored in the read field by ordinal, so UNREAD is 0 and READ is 1; reordering the constants
     * changes what saved values mean.
     */
    public enum Read {
        UNREAD, READ;
    }
    public enum Status {
        MSG_NONE,
        MSG_SENDING,
        MSG_SENDED,
        MSG_FAILURE
    }

    /**
     * Boxed so it can be null, which equals and hashCode treat as a distinct value; the other
     * fields are primitives and default to zero.
     */
    private Long id;
    private long msgId;
    private long fromId;
    private int stamp;
    private String content;
    /**
     * Holds a Read ordinal rather than the enum itself.
     */
    private int read;
    private int updated;
    private int type;


    public SystemMessageEntity() {
    }

    public SystemMessageEntity(Long id) {
        this.id = id;
    }

    public SystemMessageEntity(Long id, long msgId, long fromId,int type,
                         int stamp, String content, int read, int updated
    ) {
        this.id = id;
        this.msgId = msgId;
        this.fromId = fromId;
        this.type = type;
        this.stamp = stamp;
        this.content = content;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
    public static SystemMessageEntity fromContent(Protocol.SyncSystemResponse.Content content) {
        SystemMessageEntity entity = new SystemMessageEntity();
        entity.setMsgId(content.getMsgid());
        entity.setFromId(content.getFromuserid());
        entity.setContent(content.getContent());
        entity.setStamp(content.getStamp());
        entity.setType(content.getType());
        // Records when this entity was built locally, while stamp is copied from the protobuf
        // content.
        entity.setUpdated(TimeUtils.getCurrentUnixSeconds());
        // New entities always start unread, stored as the ordinal 0.
        entity.setRead(Read.UNREAD.ordinal());
        return entity;
    }

    /**
     * Every system message maps to the same protocol type, whatever its type field holds.
     */
    public Protocol.TypeMessage typeToTypeMessage() {
        Protocol.TypeMessage tM;

        tM = Protocol.TypeMessage.MESSAGE_SYSTEM;

        return tM;
    }

    public static List<SystemMessageEntity> parseFromContent(List<Protocol.SyncSystemResponse.Content> contentList) {
        List<SystemMessageEntity> result = null;
        // Null and empty input both return null rather than an empty list, so callers must check
        // for null.
        if (contentList != null && contentList.size() != 0) {
            // Pre-sized to the input length, since each content item yields exactly one entity.
            result = new ArrayList<SystemMessageEntity>(contentList.size());
            for (Protocol.SyncSystemResponse.Content curContent : contentList) {
                SystemMessageEntity curImMessageEntity = SystemMessageEntity.fromContent(curContent);
                result.add(curImMessageEntity);
            }
        }

        return result;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IMMessageEntity{");
        sb.append("id=").append(id);
        sb.append(", msgId=").append(msgId);
        sb.append(", fromId=").append(fromId);
        sb.append(", stamp=").append(stamp);
        sb.append(", read=").append(read);
        sb.append(", updated=").append(updated);
        sb.append(", imContent=").append(content);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SystemMessageEntity)) {
            return false;
        }

        SystemMessageEntity oboj = (SystemMessageEntity) o;

        // content must be non-null here, or content.equals throws
        // NullPointerException. read is not compared.
        return stamp == oboj.stamp &&
                fromId == oboj.fromId &&
                msgId == oboj.msgId &&
                updated == oboj.updated &&
                content.equals(oboj.content) &&
                (id == null ? oboj.id == null : id.equals(oboj.id))&&
                type == oboj.type;

    }

    @Override
    public int hashCode() {
        // The longs are cast to int, which keeps only their low 32 bits.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) msgId;
        result = 31 * result + (int) fromId;
        result = 31 * result + content.hashCode();
        result = 31 * result + stamp;
        result = 31 * result + updated;
        result = 31 * result + type;
        return result;
    }

    public byte[] getSendContent() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id so a null id round-trips; the fields below use
        // fixed-width writes in an order the Parcel constructor must read back exactly.
        dest.writeValue(this.id);
        dest.writeLong(this.msgId);
        dest.writeLong(this.fromId);
        dest.writeInt(this.stamp);
        dest.writeString(this.content);
        dest.writeInt(this.read);
        dest.writeInt(this.updated);
        dest.writeInt(this.type);
    }

    protected SystemMessageEntity(Parcel in) {
        // Reads in the same order writeToParcel wrote, so adding a field means changing both
        // places together.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.msgId = in.readLong();
        this.fromId = in.readLong();
        this.stamp = in.readInt();
        this.content = in.readString();
        this.read = in.readInt();
        this.updated = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Android uses this to rebuild entities from a Parcel and to allocate typed arrays.
     */
    public static final Creator<SystemMessageEntity> CREATOR = new Creator<SystemMessageEntity>() {
        public SystemMessageEntity createFromParcel(Parcel source) {
            return new SystemMessageEntity(source);
        }

        public SystemMessageEntity[] newArray(int size) {
            return new SystemMessageEntity[size];
        }
    };
}
