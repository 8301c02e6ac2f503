/*
 * Holds one xq item: author id, counts, timestamp, sex, rich-text description and image file id.
 * It is built from a Protocol.Xinqing message or restored from a Parcel, and parseFrom maps a
 * whole message list through the message constructor. Identity rests on xqId alone through equals
 * and hashCode, so two objects with different counts but the same xqId match in sets and maps. The
 * Parcel constructor at the end must read fields in the order writeToParcel writes them.
 */
package com.ixsaza.candy.model.xinqing;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.xq.xqrichtext.XQRichText;
import com.ixsaza.candy.model.user.UserIdsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 心情实体
 */
public class XQEntry implements Parcelable, UserIdsHolder {
    private long userId;
    private long xqId;
    private int stamp;
    private int zanCount;
    private int commentCount;
    private XQRichText richDesp;
    private String imageFileId;
    private int sex;

    /**
     * Returns null for a null list and an empty list for an empty one; entries keep the input
     * order.
     */
    public static List<XQEntry> parseFrom(List<Protocol.Xinqing> xqs) {
        List<XQEntry> result = null;
        if (xqs != null) {
            result = new ArrayList<XQEntry>();
            for (Protocol.Xinqing xq : xqs) {
                result.add(new XQEntry(xq));
            }
        }
        return result;
    }

    public XQEntry() {
    }

    public XQEntry(Protocol.Xinqing xq) {
        xqId = xq.getXinqingid();
        userId = xq.getUserid();
        stamp = xq.getStamp();
        zanCount = xq.getZancount();
        commentCount = xq.getCommentcount();
        sex = xq.getSex();
        // The message's desp is turned into an XQRichText by XQRichText.parseFrom rather than kept
        // as plain text.
        richDesp = XQRichText.parseFrom(xq.getDesp());
        imageFileId = xq.getImagefileid();
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * The count, image and sex setters return this so calls can be chained; the other setters
     * return nothing.
     */
    public XQEntry setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        return this;
    }

    public int getZanCount() {
        return zanCount;
    }

    public XQEntry setZanCount(int zanCount) {
        this.zanCount = zanCount;
        return this;
    }

    public String getImage() {
        return imageFileId;
    }

    public XQEntry setImage(String imageFileId) {
        this.imageFileId = imageFileId;
        return this;
    }

    public int getSex() {
        return sex;
    }

    public XQEntry setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public XQRichText getRichDesp() {
        return richDesp;
    }

    public void setRichDesp(XQRichText richDesp) {
        this.richDesp = richDesp;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    public long getXqId() {
        return xqId;
    }

    public void setXqId(long xqId) {
        this.xqId = xqId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public Long[] getUserIds() {
        // Only the author id is reported, even when it is 0.
        return new Long[] {userId};
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // isInstance also accepts subclasses and rejects null, so equals(null) is false.
        if (XQEntry.class.isInstance(o)) {
            XQEntry otherXQ = (XQEntry)o;
            if (xqId == otherXQ.xqId) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to its low 32 bits; for example, 4294967303 (2^32 + 7) hashes to
        // 7. Equal xqIds still give equal hashes, which keeps this consistent with equals.
        return (int)xqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(xqId);
        dest.writeInt(stamp);
        dest.writeInt(zanCount);
        dest.writeInt(commentCount);
        // richDesp is written as a nested parcelable and read back using XQRichText's class
        // loader.
        dest.writeParcelable(richDesp, flags);
        dest.writeString(imageFileId);
        dest.writeInt(sex);
    }

    public static final Creator<XQEntry> CREATOR = new Creator<XQEntry>() {
        public XQEntry createFromParcel(Parcel source) {
            return new XQEntry(source);
        }

        public XQEntry[] newArray(int size) {
            return new XQEntry[size];
        }
    };

    /**
     * Reads userId, xqId, stamp, zanCount, commentCount, richDesp, imageFileId and sex in the same
     * order writeToParcel writes them.
     */
    protected XQEntry(Parcel in) {
        userId = in.readLong();
        xqId = in.readLong();
        stamp = in.readInt();
        zanCount = in.readInt();
        commentCount = in.readInt();
        richDesp = in.readParcelable(XQRichText.class.getClassLoader());
        imageFileId = in.readString();
        sex = in.readInt();
    }
}
