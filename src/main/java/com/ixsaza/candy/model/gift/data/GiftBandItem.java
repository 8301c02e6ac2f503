/*
 * Represents one ranking entry, made of a user id, a nickname and a rank change, converted from
 * the protobuf GiftBangItem. Entries pass through Parcels and compare by value. from maps a whole
 * protobuf list through the single-entry constructor, and getUserIds exposes the one user id
 * through UserIdsHolder. equals and hashCode both use all three fields, so equal items always hash
 * alike.
 */
package com.ixsaza.candy.model.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftBandItem implements Parcelable, UserIdsHolder {

	public static final Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftBandItem> CREATOR = new Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftBandItem>() {

		@Override
		public com.ixsaza.candy.model.gift.data.GiftBandItem createFromParcel(Parcel source) {
			return new com.ixsaza.candy.model.gift.data.GiftBandItem(source);
		}

		@Override
		public com.ixsaza.candy.model.gift.data.GiftBandItem[] newArray(int size) {
			return new com.ixsaza.candy.model.gift.data.GiftBandItem[size];
		}
	};

    private long userId;
    
    private String nickName;
    
    private long rankChange;
    
	public GiftBandItem() {
		super();
	}
	
	/**
	 * When CollectionUtils.isEmpty accepts the input, this returns the shared immutable
	 * Collections.emptyList, which callers must not add to; otherwise it returns a new ArrayList
	 * in the input order.
	 */
	public static List<GiftBandItem> from(List<ProtocolPay.GiftBangItem> protoList){
		List<GiftBandItem> list;
		if(CollectionUtils.isEmpty(protoList)){
			list = Collections.emptyList();
		}else{
			list = new ArrayList<GiftBandItem>();
			for (ProtocolPay.GiftBangItem protoData : protoList) {
				list.add(new GiftBandItem(protoData));
			}
		}
		return list;
	}
	
	public GiftBandItem(ProtocolPay.GiftBangItem p){
		this();
		userId = p.getUserid();
		nickName = p.getNickname();
		rankChange = ProtobufHelper.parseSignedLong(p.getDelta());//将服务器端的无符号值转换为有符号值 
	}
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getRankChange() {
		return rankChange;
	}

	public void setRankChange(long rankChange) {
		this.rankChange = rankChange;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GiftBandItem that = (GiftBandItem) o;

		if (userId != that.userId) return false;
		if (rankChange != that.rankChange) return false;
		// Null-safe nickname check: two null nicknames count as equal, while one null and one
		// non-null count as different.
		return !(nickName != null ? !nickName.equals(that.nickName) : that.nickName != null);

	}

	@Override
	public String toString() {
		return "GiftBandItem{" +
				"userId=" + userId +
				", nickName='" + nickName + '\'' +
				", rankChange=" + rankChange +
				'}';
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
		// does, then mixes in the other fields with the usual multiplier of 31.
		int result = (int) (userId ^ (userId >>> 32));
		result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
		result = 31 * result + (int) (rankChange ^ (rankChange >>> 32));
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order userId, nickName, rankChange must match the Parcel constructor below.
		dest.writeLong(userId);
		dest.writeString(nickName);
		dest.writeLong(rankChange);
	}

	public GiftBandItem(Parcel parcel) {
		this();
		userId = parcel.readLong();
		nickName = parcel.readString();
		rankChange = parcel.readLong();
	}

	@Override
	public Long[] getUserIds() {
		// Builds a new one-element array on each call.
		return new Long[]{userId};
	}
}
