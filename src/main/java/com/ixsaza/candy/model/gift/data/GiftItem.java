/*
 * Describes one gift in the catalogue: its diamond and gold prices, image, name, stage and open
 * flag. It is built from the protobuf Gift or from a Parcel. from converts a protobuf list through
 * the single-item constructor, which derives type from the prices. getFitImage passes the stored
 * image value through ServerUrls.getResUrl instead of returning it raw.
 */
package com.ixsaza.candy.model.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftItem implements Parcelable{

	public static final Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftItem> CREATOR = new Parcelable.Creator<com.ixsaza.candy.model.gift.data.GiftItem>() {

		@Override
		public com.ixsaza.candy.model.gift.data.GiftItem createFromParcel(Parcel source) {
			return new com.ixsaza.candy.model.gift.data.GiftItem(source);
		}

		@Override
		public com.ixsaza.candy.model.gift.data.GiftItem[] newArray(int size) {
			return new com.ixsaza.candy.model.gift.data.GiftItem[size];
		}
	};

    /**
     * type is never read from the protobuf; the constructor derives it, and any positive diamond
     * price gives TYPE_DIAMOND.
     */
    public static final int TYPE_GOLD = 0;
    public static final int TYPE_DIAMOND = 1;
    
    
    private String image;
    
    private int type;
    
    private int diamond;
    
    private int golden;
    
    private int giftId;
    
    private int stage;

    private String name;

    private int open;
    
	/**
	 * Returns the immutable Collections.emptyList for input that CollectionUtils.isEmpty accepts,
	 * and otherwise a new ArrayList in input order.
	 */
	public static List<GiftItem> from(List<ProtocolPay.Gift> protoList){
		List<GiftItem> list;
		if(CollectionUtils.isEmpty(protoList)){
			list = Collections.emptyList();
		}else{
			list = new ArrayList<GiftItem>();
			for (ProtocolPay.Gift protoData : protoList) {
				list.add(new GiftItem(protoData));
			}
		}
		return list;
	}
	
	public GiftItem(ProtocolPay.Gift p){
		giftId = p.getGiftid();
		diamond = p.getDiamond();
		golden = p.getGolden();
		image = p.getImage();
		name = p.getName();
		open = p.getXopen();
		stage = p.getStage();
		// For example, diamond 5 with golden 100 gives TYPE_DIAMOND, while diamond 0 or below
		// gives TYPE_GOLD whatever golden holds.
		type = diamond > 0 ? TYPE_DIAMOND : TYPE_GOLD;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	/**
	 * No price check happens here, so after setType or setDiamond the type can disagree with the
	 * diamond price.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}
	
	public String getFitImage(){
		return ServerUrls.getResUrl(image);
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public int getGolden() {
		return golden;
	}

	public void setGolden(int golden) {
		this.golden = golden;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getOpen() {
		return open;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	/**
	 * Only an open value of exactly 1 counts as open; 0, 2 or any other value reads as closed.
	 */
	public boolean isOpen() {
		return open == 1 ? true : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order image, type, diamond, golden, giftId, name, open, stage must match the Parcel
		// constructor. type is stored rather than recomputed, so any value set through setType
		// survives a round trip.
		dest.writeString(image);
		dest.writeInt(type);
		dest.writeInt(diamond);
		dest.writeInt(golden);
		dest.writeInt(giftId);
		dest.writeString(name);
		dest.writeInt(open);
		dest.writeInt(stage);
	}

	public GiftItem(Parcel parcel) {
		image = parcel.readString();
		type = parcel.readInt();
		diamond = parcel.readInt();
		golden = parcel.readInt();
		giftId = parcel.readInt();
		name = parcel.readString();
		open = parcel.readInt();
		stage = parcel.readInt();
	}

	@Override
	public String toString() {
		return "GiftItem{" +
				"image='" + image + '\'' +
				", type=" + type +
				", diamond=" + diamond +
				", golden=" + golden +
				", giftId=" + giftId +
				", stage=" + stage +
				", name='" + name + '\'' +
				", open=" + open +
				'}';
	}
}
