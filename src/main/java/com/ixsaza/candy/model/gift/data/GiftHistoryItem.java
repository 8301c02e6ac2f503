/*
 * Represents one gift record, received or sent, converted from two different protobuf response
 * shapes and able to pass through Parcels. fromReceived and fromSended map whole lists. Each
 * per-item constructor fixes type and fills only the matching counterparty id, leaving the other
 * id at 0. getUserIds then chooses the id by type, so it reports the sender for received records
 * and the recipient for sent ones.
 */
package com.ixsaza.candy.model.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftHistoryItem implements Parcelable, UserIdsHolder {

	public static final Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftHistoryItem> CREATOR = new Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftHistoryItem>() {

		@Override
		public com.ixsaza.candy.model.gift.data.GiftHistoryItem createFromParcel(Parcel source) {
			return new com.ixsaza.candy.model.gift.data.GiftHistoryItem(source);
		}

		@Override
		public com.ixsaza.candy.model.gift.data.GiftHistoryItem[] newArray(int size) {
			return new com.ixsaza.candy.model.gift.data.GiftHistoryItem[size];
		}
	};

    /*type  收礼类型*/
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SENDED = 1;

    private int giftId;
    
    private int num;
    
    private int stamp;
    
	/*收礼：type=0 ; 送礼：type=1*/
    private int type;
    
    /*userid from 仅仅收礼的时候 key是发送方userId */
    private long fromUserId;
    
    /*userid to 仅仅送礼的时候 key是接收方userId */
    private long toUserId;
    
	public GiftHistoryItem() {
		super();
	}
	
	/**
	 * If CollectionUtils.isEmpty accepts the input, this returns the immutable
	 * Collections.emptyList; otherwise it returns a new ArrayList of TYPE_RECEIVED records in
	 * input order.
	 */
	public static List<GiftHistoryItem> fromReceived(List<ProtocolPay.PayMyShouResponse.InnerObject> protoList){
		List<GiftHistoryItem> list;
		if(CollectionUtils.isEmpty(protoList)){
			list = Collections.emptyList();
		}else{
			list = new ArrayList<GiftHistoryItem>();
			for (ProtocolPay.PayMyShouResponse.InnerObject protoData : protoList) {
				list.add(new GiftHistoryItem(protoData));
			}
		}
		return list;
	}

	/**
	 * Works the same way as fromReceived, but takes sent-gift entries and tags each record
	 * TYPE_SENDED.
	 */
	public static List<GiftHistoryItem> fromSended(List<ProtocolPay.PayMySongResponse.InnerObject> protoList){
		List<GiftHistoryItem> list;
		if(CollectionUtils.isEmpty(protoList)){
			list = Collections.emptyList();
		}else{
			list = new ArrayList<GiftHistoryItem>();
			for (ProtocolPay.PayMySongResponse.InnerObject protoData : protoList) {
				list.add(new GiftHistoryItem(protoData));
			}
		}
		return list;
	}
	
	public GiftHistoryItem(ProtocolPay.PayMyShouResponse.InnerObject p){
		this();
		giftId = p.getGiftid();
		num = p.getNum();
		stamp = p.getStamp();
		type = TYPE_RECEIVED;
		// toUserId is left at 0 for received records.
		fromUserId = p.getFromuserid();
	}
	
	public GiftHistoryItem(ProtocolPay.PayMySongResponse.InnerObject p){
		this();
		giftId = p.getGiftid();
		num = p.getNum();
		stamp = p.getStamp();
		type = TYPE_SENDED;
		// fromUserId is left at 0 for sent records.
		toUserId = p.getTouserid();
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

	public int getStamp() {
		return stamp;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changing type only changes which id getUserIds returns; values are never moved between
	 * fromUserId and toUserId.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes four ints and then two longs; the Parcel constructor must read them in this same
		// order.
		dest.writeInt(giftId);
		dest.writeInt(num);
		dest.writeInt(stamp);
		dest.writeInt(type);
		dest.writeLong(fromUserId);
		dest.writeLong(toUserId);
	}

	public GiftHistoryItem(Parcel parcel) {
		this();
		giftId = parcel.readInt();
		num = parcel.readInt();
		stamp = parcel.readInt();
		type = parcel.readInt();
		fromUserId = parcel.readLong();
		toUserId = parcel.readLong();
	}

	@Override
	public Long[] getUserIds() {
		// Any type other than TYPE_RECEIVED, including a value set through setType, returns
		// toUserId.
		return new Long[]{type == TYPE_RECEIVED ? fromUserId : toUserId};
	}
}
