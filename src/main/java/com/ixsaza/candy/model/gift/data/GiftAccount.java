/*
 * Holds a user's gold and diamond balances with their received and sent totals, and moves them
 * across Android Parcels. CREATOR is what the framework calls to rebuild single instances and
 * arrays. writeToParcel and the Parcel constructor share a fixed field order: the gold balance,
 * gold received and gold sent, then the same three for diamonds. This order differs from the order
 * the fields are declared in.
 */
package com.ixsaza.candy.model.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftAccount implements Parcelable{

	public static final Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftAccount> CREATOR = new Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftAccount>() {

		@Override
		public com.ixsaza.candy.model.gift.data.GiftAccount createFromParcel(Parcel source) {
			return new com.ixsaza.candy.model.gift.data.GiftAccount(source);
		}

		@Override
		public com.ixsaza.candy.model.gift.data.GiftAccount[] newArray(int size) {
			return new com.ixsaza.candy.model.gift.data.GiftAccount[size];
		}
	};

	private long goldNums;
    
    private long diamondNums;
    
    private long goldReceived;
    
    private long goldSended;
    
    private long diamondReceived;
    
    private long diamondSended;
    
	public GiftAccount() {
		super();
	}
	
	public long getGoldNums() {
		return goldNums;
	}

	public void setGoldNums(long goldNums) {
		this.goldNums = goldNums;
	}

	public long getDiamondNums() {
		return diamondNums;
	}

	public void setDiamondNums(long diamondNums) {
		this.diamondNums = diamondNums;
	}

	public long getGoldReceived() {
		return goldReceived;
	}

	public void setGoldReceived(long goldReceived) {
		this.goldReceived = goldReceived;
	}

	public long getGoldSended() {
		return goldSended;
	}

	public void setGoldSended(long goldSended) {
		this.goldSended = goldSended;
	}

	public long getDiamondReceived() {
		return diamondReceived;
	}

	public void setDiamondReceived(long diamondReceived) {
		this.diamondReceived = diamondReceived;
	}

	public long getDiamondSended() {
		return diamondSended;
	}

	public void setDiamondSended(long diamondSended) {
		this.diamondSended = diamondSended;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order written here is the only record of which long is which; changing it on one
		// side alone would, for example, read goldReceived into goldNums.
		dest.writeLong(goldNums);
		dest.writeLong(goldReceived);
		dest.writeLong(goldSended);
		dest.writeLong(diamondNums);
		dest.writeLong(diamondReceived);
		dest.writeLong(diamondSended);
	}

	/**
	 * Reads the six longs back in exactly the order writeToParcel wrote them, after this() runs
	 * the empty constructor.
	 */
	public GiftAccount(Parcel parcel) {
		this();
		goldNums = parcel.readLong();
		goldReceived = parcel.readLong();
		goldSended = parcel.readLong();
		diamondNums = parcel.readLong();
		diamondReceived = parcel.readLong();
		diamondSended = parcel.readLong();
	}
}
