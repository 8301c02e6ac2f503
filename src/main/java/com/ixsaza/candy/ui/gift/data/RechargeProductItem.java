/*
 * A Parcelable entry for the recharge list that is either a diamond-balance row or a product row,
 * and itemType tells the two apart. Product rows are built from a model ProductItem by from().
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ixsaza.candy.ui.gift.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.gift.data.ProductItem;

public class RechargeProductItem implements Parcelable {
    private int id;                          //商品id
    private int diamondNums;                 //需要用多少钻石充值
    private int goldNums;                    //充值后得到多少金币
    private double price;                    //商品价格

    /**
     * These are the values for itemType. A default-constructed item has itemType 0, which means it
     * starts as TYPE_MY_DIAMOND until it is set otherwise.
     */
    public static final int TYPE_MY_DIAMOND = 0;
    public static final int TYPE_PRODUCE = 1;

    private int itemType;                                       //条目类型:概述条目和商品条目

    private long myDiamondNums;                                 // 用户拥有的钻石数

    /**
     * Copies the id, diamond, gold and price values and marks the item TYPE_PRODUCE, while
     * myDiamondNums stays 0. A null productItem throws NullPointerException on the first getter.
     */
    public static RechargeProductItem from(ProductItem productItem) {
        RechargeProductItem item = new RechargeProductItem();
        item.setId(productItem.getProductId());
        item.setDiamondNums(productItem.getDiamond());
        item.setGoldNums(productItem.getGold());
        item.setPrice(productItem.getPrice());
        item.setItemType(TYPE_PRODUCE);
        return item;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDiamondNums() {
        return diamondNums;
    }

    public void setDiamondNums(int diamondNums) {
        this.diamondNums = diamondNums;
    }

    public int getGoldNums() {
        return goldNums;
    }

    public void setGoldNums(int goldNums) {
        this.goldNums = goldNums;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getMyDiamondNums() {
        return myDiamondNums;
    }

    public void setMyDiamondNums(long myDiamondNums) {
        this.myDiamondNums = myDiamondNums;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, diamondNums, goldNums, price, itemType, myDiamondNums. Adding or
        // reordering a field requires changing the Parcel constructor the same way.
        dest.writeInt(this.id);
        dest.writeInt(this.diamondNums);
        dest.writeInt(this.goldNums);
        dest.writeDouble(this.price);
        dest.writeInt(this.itemType);
        dest.writeLong(this.myDiamondNums);
    }

    public RechargeProductItem() {
    }

    /**
     * A Parcel stores no field names, so the values are read back by position, and any mismatch
     * with the write order shifts every later value.
     */
    protected RechargeProductItem(Parcel in) {
        this.id = in.readInt();
        this.diamondNums = in.readInt();
        this.goldNums = in.readInt();
        this.price = in.readDouble();
        this.itemType = in.readInt();
        this.myDiamondNums = in.readLong();
    }

    /**
     * Android uses this to rebuild items from a Parcel. newArray returns an array of the requested
     * size filled with nulls.
     */
    public static final Parcelable.Creator<RechargeProductItem> CREATOR = new Parcelable.Creator<RechargeProductItem>() {
        @Override
        public RechargeProductItem createFromParcel(Parcel source) {
            return new RechargeProductItem(source);
        }

        @Override
        public RechargeProductItem[] newArray(int size) {
            return new RechargeProductItem[size];
        }
    };
}
