/*
 * Holds the summary of one room: id, owner, name, subject, lock flag, online count, stage and
 * officer ids. It can be built from a Parcel, copied from another item, or taken from a
 * CRSnapshot, and it travels between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order. Its only reported user id is the owner.
 */
package com.ixsaza.candy.model.chatroom.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.user.UserIdsHolder;

import java.util.ArrayList;
import java.util.List;

public class CRRoomItem implements Parcelable, UserIdsHolder {

	private long barid;
	private long owner;
	private String name;
	private String subject;
	private int locked;
	private int online;
	private int stage;
	private List<Long> officer;

	public CRRoomItem() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	protected CRRoomItem(Parcel in) {
		barid = in.readLong();
		owner = in.readLong();
		name = in.readString();
		subject = in.readString();
		locked = in.readInt();
		online = in.readInt();
		stage = in.readInt();
		// A fresh list is made before readList fills it, so an unparceled item never has a null
		// officer list.
		officer = new ArrayList<>();
		in.readList(officer, Long.class.getClassLoader());
	}

    /**
     * A copy of item; the officer list is shared with it.
     */
    public CRRoomItem(CRRoomItem item) {
        this.barid = item.barid;
        this.owner = item.owner;
        this.name = item.name;
        this.subject = item.subject;
        this.locked = item.locked;
        this.online = item.online;
        this.stage = item.stage;
        this.officer = item.officer;
    }

    /**
     * The snapshot's officer list must not be null, because the ArrayList copy constructor throws
     * on null; copying means later edits to either list do not reach the other.
     */
    public CRRoomItem(CRSnapshot snapshot){
        this.barid = snapshot.getBarid();
        this.owner = snapshot.getOwner();
        this.name = snapshot.getName();
        this.subject = snapshot.getSubject();
        this.locked = snapshot.getLocked();
        this.online = snapshot.getOnline();
        this.stage = snapshot.getStage();
        this.officer = new ArrayList<>(snapshot.getOfficer());
    }

	public long getBarid() {
		return barid;
	}

	public void setBarid(long barid) {
		this.barid = barid;
	}

	public long getOwner() {
		return owner;
	}

	public void setOwner(long owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getLocked() {
		return locked;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	/**
	 * Only the value 1 counts as locked; 0, 2 or any other value reads as unlocked.
	 */
	public boolean isLocked() {
		return locked == 1 ? true : false;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public List<Long> getOfficer() {
		return officer;
	}

	public void setOfficer(List<Long> officer) {
		this.officer = officer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Long[] getUserIds() {
		// Reports the owner alone; officer ids are not included.
		return new Long[] { owner };
	}

	@Override
	public String toString() {
		return "CRRoomItem{" +
				"barid=" + barid +
				", owner=" + owner +
				", name='" + name + '\'' +
				", subject='" + subject + '\'' +
				", locked=" + locked +
				", online=" + online +
				", stage=" + stage +
				", officer=" + officer +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(barid);
		dest.writeLong(owner);
		dest.writeString(name);
		dest.writeString(subject);
		dest.writeInt(locked);
		dest.writeInt(online);
		dest.writeInt(stage);
		// writeList stores the Long elements, and the Parcel constructor reads them back with
		// Long's class loader.
		dest.writeList(officer);
	}

	public static final Creator<CRRoomItem> CREATOR = new Creator<CRRoomItem>() {
		@Override
		public CRRoomItem createFromParcel(Parcel in) {
			return new CRRoomItem(in);
		}

		@Override
		public CRRoomItem[] newArray(int size) {
			return new CRRoomItem[size];
		}
	};
}
