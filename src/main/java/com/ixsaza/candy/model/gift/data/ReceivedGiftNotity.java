/*
 * Carries a received-gift notification, made of the sender id, the gift id and the count, copied
 * unchanged from the protobuf PayShouNotify. It can pass between components as a Parcelable, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.ixsaza.candy.model.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtocolPay;

public class ReceivedGiftNotity implements Parcelable{

	public static final Parcelable.Creator<com.ixsaza.candy.model.gift.data.ReceivedGiftNotity> CREATOR = new Parcelable.Creator<com.ixsaza.candy.model.gift.data.ReceivedGiftNotity>() {

		@Override
		public com.ixsaza.candy.model.gift.data.ReceivedGiftNotity createFromParcel(Parcel source) {
			return new com.ixsaza.candy.model.gift.data.ReceivedGiftNotity(source);
		}

		@Override
		public com.ixsaza.candy.model.gift.data.ReceivedGiftNotity[] newArray(int size) {
			return new com.ixsaza.candy.model.gift.data.ReceivedGiftNotity[size];
		}
	};

    /*用户id 是送礼人*/
    private long fromUserId;
    
    private int giftId;
    
    private int num;
    
	public ReceivedGiftNotity() {
		super();
	}

	/**
	 * Copies the three protobuf fields straight across with no conversion or range check.
	 */
	public ReceivedGiftNotity(ProtocolPay.PayShouNotify p){
		this();
		fromUserId = p.getFromuserid();
		giftId = p.getGiftid();
		num = p.getNum();
	}
	
	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order long fromUserId, int giftId, int num must match the Parcel constructor
		// exactly; swapping the two ints on one side would exchange the gift id and the count.
		dest.writeLong(fromUserId);
		dest.writeInt(giftId);
		dest.writeInt(num);
	}
	public ReceivedGiftNotity(Parcel parcel) {
		this();
		fromUserId = parcel.readLong();
		giftId = parcel.readInt();
		num = parcel.readInt();
	}
	
}
