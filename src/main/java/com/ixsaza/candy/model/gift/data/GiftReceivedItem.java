/*
 * Pairs a gift id with how many of that gift a user received, built from protobuf
 * PayWhoShouResponse entries or from a Parcel. Items are ordered by a per-unit value that
 * getFitValue looks up from the catalogue through GiftService. Both compareTo and compare sort
 * from the highest value to the lowest, and the count plays no part in the order.
 */
package com.ixsaza.candy.model.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftReceivedItem implements Parcelable,Comparable<GiftReceivedItem>,Comparator<GiftReceivedItem>{

	public static final Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftReceivedItem> CREATOR = new Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftReceivedItem>() {

		@Override
		public com.ixsaza.candy.model.gift.data.GiftReceivedItem createFromParcel(Parcel source) {
			return new com.ixsaza.candy.model.gift.data.GiftReceivedItem(source);
		}

		@Override
		public com.ixsaza.candy.model.gift.data.GiftReceivedItem[] newArray(int size) {
			return new com.ixsaza.candy.model.gift.data.GiftReceivedItem[size];
		}
	};

    private int giftId;

	/*某种礼物收到的数量*/
	private long num;
    
	public GiftReceivedItem() {
		super();
	}
	
	public static List<GiftReceivedItem> fromReceived(List<ProtocolPay.PayWhoShouResponse.InnerObject> protoList){
		List<GiftReceivedItem> list;
		if(CollectionUtils.isEmpty(protoList)){
			list = Collections.emptyList();
		}else{
			list = new ArrayList<GiftReceivedItem>();
			for (ProtocolPay.PayWhoShouResponse.InnerObject protoData : protoList) {
				list.add(new GiftReceivedItem(protoData));
			}
		}
		return list;
	}
	
	public GiftReceivedItem(ProtocolPay.PayWhoShouResponse.InnerObject p){
		this();
		giftId = p.getGiftid();
		num = p.getNum();
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	/**
	 * Diamond prices are scaled by 100 so they can be compared with gold prices: a 3-diamond gift
	 * scores 300 and outranks a 250-gold gift. A gift id the catalogue returns null for scores 0.
	 */
	public int getFitValue() {
		GiftItem gift = CoreManager.get(GiftService.class).getGiftItem(giftId);
		if (gift == null) {
			return 0;
		} else if (gift.getType() == GiftItem.TYPE_DIAMOND) {
			return gift.getDiamond() * 100;
		} else {
			return gift.getGolden();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(giftId);
		dest.writeLong(num);
	}

	public GiftReceivedItem(Parcel parcel) {
		this();
		giftId = parcel.readInt();
		num = parcel.readLong();
	}

	@Override
	public int compare(GiftReceivedItem lhs, GiftReceivedItem rhs) {
		int a = lhs.getFitValue();
		int b = rhs.getFitValue();
		// Reverses the natural order: a=300 and b=250 returns -1, so lhs comes first. Each call
		// does two catalogue lookups.
		return a > b ? -1 : (a == b ? 0 : 1);
	}

	@Override
	public int compareTo(GiftReceivedItem other) {
		int a = this.getFitValue();
		int b = other.getFitValue();
		return a > b ? -1 : (a == b ? 0 : 1);
	}
}
