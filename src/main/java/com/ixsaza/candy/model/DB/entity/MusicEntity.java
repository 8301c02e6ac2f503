/*
 * Holds one Music row, a nullable database id and an audio id, and can be passed as a Parcelable
 * or Serializable. fromMusicItem copies only the audio id, leaving the id null so that a DAO
 * insert assigns one. writeToParcel and the Parcel constructor read and write the fields in the
 * same order.
 */
package com.ixsaza.candy.model.DB.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.chatroom.music.MusicItem;

import java.io.Serializable;

/**
 * Entity mapped to table "Music".
 */
public class MusicEntity implements Parcelable, Serializable {

    /**
     * Null until the row is inserted; MusicDao then sets it from the row id.
     */
    private Long id;
    private long audioId;

    public static final Parcelable.Creator<MusicEntity> CREATOR = new Parcelable.Creator<MusicEntity>() {
        public MusicEntity createFromParcel(Parcel source) {
            return new MusicEntity(source);
        }

        public MusicEntity[] newArray(int size) {
            return new MusicEntity[size];
        }
    };

    public MusicEntity() {
    }

    public MusicEntity(Long id) {
        this.id = id;
    }

    public MusicEntity(Long id, long audioId) {
        this.id = id;
        this.audioId = audioId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }


    /**
     * Takes only the audio id from the item, so the result is ready for a fresh insert.
     */
    public static MusicEntity fromMusicItem(MusicItem music){
        MusicEntity entity = new MusicEntity();

        entity.setAudioId(music.getAudioId());

        return entity;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a null id as null, and readValue restores it; the order here must
        // match the Parcel constructor below.
        dest.writeValue(this.id);
        dest.writeLong(this.audioId);
    }

    public MusicEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.audioId = in.readLong();
    }

}
