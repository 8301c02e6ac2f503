/*
 * Holds one couple record linking two user ids, with a start stamp, an optional end stamp and two
 * boolean flags, built from protobuf LoveInfo items and passed between Android components as a
 * Parcelable or Serializable. from(LoveInfo) maps a single item, and from(List) runs every item of
 * a list through it. Identity rests on loveid alone: equals and hashCode ignore every other field,
 * so a fresh copy from the server equals a stored row with the same loveid. The Parcel constructor
 * reads fields in the same order writeToParcel writes them.
 */
package com.ixsaza.candy.model.DB.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.framework.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 情侣
 */
public class LoveInfoEntity implements Parcelable,Serializable {

    private Long id;
    private long loveid;
    private long userida;
    private long useridb;
    private int stampBegin;
    /**
     * Boxed so it can be null; it goes through writeValue in the Parcel methods.
     */
    private Integer stampEnd;
    /**
     * The protocol carries this as an int; from converts it to a Boolean.
     */
    private Boolean over;
    private Boolean appraise;

    public LoveInfoEntity() {
    }

    public LoveInfoEntity(Long id) {
        this.id = id;
    }

    public LoveInfoEntity(Long id, long loveid, long userida, long useridb, int stampBegin, Integer stampEnd, Boolean over, Boolean appraise) {
        this.id = id;
        this.loveid = loveid;
        this.userida = userida;
        this.useridb = useridb;
        this.stampBegin = stampBegin;
        this.stampEnd = stampEnd;
        this.over = over;
        this.appraise = appraise;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLoveid() {
        return loveid;
    }

    public void setLoveid(long loveid) {
        this.loveid = loveid;
    }

    public long getUserida() {
        return userida;
    }

    public void setUserida(long userida) {
        this.userida = userida;
    }

    public long getUseridb() {
        return useridb;
    }

    public void setUseridb(long useridb) {
        this.useridb = useridb;
    }

    public int getStampBegin() {
        return stampBegin;
    }

    public void setStampBegin(int stampBegin) {
        this.stampBegin = stampBegin;
    }

    public Integer getStampEnd() {
        return stampEnd;
    }

    public void setStampEnd(Integer stampEnd) {
        this.stampEnd = stampEnd;
    }

    public Boolean getOver() {
        return over;
    }

    public void setOver(Boolean over) {
        this.over = over;
    }

    public Boolean getAppraise() {
        return appraise;
    }

    public void setAppraise(Boolean appraise) {
        this.appraise = appraise;
    }


    /**
     * Leaves id null. over becomes true for any nonzero protocol value, so both 1 and -1 give
     * true. appraise always starts false, whatever the item holds.
     */
    public static LoveInfoEntity from(Protocol.LoveInfo loveInfo) {
        LoveInfoEntity entity = new LoveInfoEntity();
        entity.setLoveid(loveInfo.getLoveid());
        entity.setUserida(loveInfo.getUserida());
        entity.setUseridb(loveInfo.getUseridb());
        entity.setStampBegin(loveInfo.getStampbegin());
        entity.setStampEnd(loveInfo.getStampend());
        entity.setOver(loveInfo.getOver() != 0);
        entity.setAppraise(false);
        return entity;
    }

    /**
     * For an empty input it returns Collections.emptyList(), which is immutable, so adding to it
     * throws UnsupportedOperationException. Otherwise it returns a mutable ArrayList with one
     * entity per item, in order.
     */
    public static List<LoveInfoEntity> from(List<Protocol.LoveInfo> loveInfos) {
        if (CollectionUtils.isEmpty(loveInfos)){
            return Collections.emptyList();
        }

        List<LoveInfoEntity> entities = new ArrayList<LoveInfoEntity>(loveInfos.size());
        for (Protocol.LoveInfo item : loveInfos) {
            entities.add(LoveInfoEntity.from(item));
        }
        return entities;
    }

    /**
     * isInstance is false for null, so equals(null) returns false. Only loveid is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (!LoveInfoEntity.class.isInstance(o)) {
            return false;
        }
        LoveInfoEntity entity = (LoveInfoEntity) o;
        return loveid == entity.loveid;
    }

    /**
     * Keeps the low 32 bits of loveid, consistent with equals. Ids 1 and 4294967297 share hash 1
     * but are not equal.
     */
    @Override
    public int hashCode() {
        return (int) loveid;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three nullable boxed fields go through writeValue so that null survives. The order must
     * match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.loveid);
        dest.writeLong(this.userida);
        dest.writeLong(this.useridb);
        dest.writeInt(this.stampBegin);
        dest.writeValue(this.stampEnd);
        dest.writeValue(this.over);
        dest.writeValue(this.appraise);
    }

    protected LoveInfoEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.loveid = in.readLong();
        this.userida = in.readLong();
        this.useridb = in.readLong();
        this.stampBegin = in.readInt();
        this.stampEnd = (Integer) in.readValue(Integer.class.getClassLoader());
        this.over = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.appraise = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android looks up this static field to rebuild instances; both overrides delegate to the
     * helper methods above.
     */
    public static final Creator<LoveInfoEntity> CREATOR = new Creator<LoveInfoEntity>() {
        public LoveInfoEntity entityFromParcel(Parcel source) {
            return new LoveInfoEntity(source);
        }

        public LoveInfoEntity[] entityArray(int size) {
            return new LoveInfoEntity[size];
        }

        @Override
        public LoveInfoEntity createFromParcel(Parcel source) {
            return entityFromParcel(source);
        }

        @Override
        public LoveInfoEntity[] newArray(int size) {
            return entityArray(size);
        }
    };
}
