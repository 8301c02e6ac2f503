package com.ixsaza.candy.model.DB.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds a type code and its tortafen string, plus an optional database id.
 */
public class TortaFenEntity implements Parcelable,Serializable {

    private Long id;
    private int type;
    private String tortafen;

    public TortaFenEntity() {
    }

    public TortaFenEntity(Long id) {
        this.id = id;
    }

    public TortaFenEntity(Long id, int type, String tortafen) {
        this.id = id;
        this.type = type;
        this.tortafen = tortafen;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTortafen() {
        return tortafen;
    }

    public void setTortafen(String tortafen) {
        this.tortafen = tortafen;
    }

    /**
     * Only tortafen and type take part in equality. The database id is ignored, so an unsaved
     * copy equals its stored row. isInstance is false for null, so equals(null) returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!TortaFenEntity.class.isInstance(o)) {
            return false;
        }
        TortaFenEntity entity = (TortaFenEntity) o;
        return (tortafen == null ? entity.tortafen == null : tortafen.equals(entity.tortafen))
                && type == entity.type;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike. For example, type 2
        // adds 74 to tortafen.hashCode() * 37.
        int value = (tortafen == null ? 0 : tortafen.hashCode()) * 37;
        return value + type * 37;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as TortaFenEntity(Parcel): id, type, tortafen.
        dest.writeValue(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.tortafen);
    }

    protected TortaFenEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readInt();
        this.tortafen = in.readString();
    }

    public static final Creator<TortaFenEntity> CREATOR = new Creator<TortaFenEntity>() {
        public TortaFenEntity entityFromParcel(Parcel source) {
            return new TortaFenEntity(source);
        }

        public TortaFenEntity[] entityArray(int size) {
            return new TortaFenEntity[size];
        }

        @Override
        public TortaFenEntity createFromParcel(Parcel source) {
            return entityFromParcel(source);
        }

        @Override
        public TortaFenEntity[] newArray(int size) {
            return entityArray(size);
        }
    };
}
