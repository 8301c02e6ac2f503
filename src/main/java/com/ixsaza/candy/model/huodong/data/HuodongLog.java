/*
 * Maps protobuf HuodongLog records onto a mutable model that Android can pass through a Parcel.
 * The static from converts a whole list by calling the record constructor once per entry. The
 * record constructor copies each field. writeToParcel and the Parcel constructor carry the same
 * seven fields in the same order, so CREATOR can rebuild an equal object from the parcel.
 */
package com.ixsaza.candy.model.huodong.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtocolHuodong;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuodongLog implements Parcelable {

    private long logid;
    private long huodongid;
    private String title;

    private int stamp;
    private int diamond;
    private int golden;
    private int receipt; // 1为已领取

    /**
     * When CollectionUtils.isEmpty reports no records, this returns the shared immutable empty
     * list, so callers must not add to that result. Otherwise it returns a new ArrayList with one
     * entry per record, in the same order.
     */
    public static List<HuodongLog> from(List<ProtocolHuodong.HuodongLog> records) {
        if (CollectionUtils.isEmpty(records)) {
            return Collections.emptyList();
        }
        List<HuodongLog> list = new ArrayList<>();
        for (ProtocolHuodong.HuodongLog r : records) {
            list.add(new HuodongLog(r));
        }
        return list;
    }

    /**
     * Copies all seven fields straight from the protobuf getters. A null record throws on the
     * first getter call.
     */
    public HuodongLog(ProtocolHuodong.HuodongLog record) {
        this.logid = record.getLogid();
        this.huodongid = record.getHuodongid();
        this.title = record.getTitle();
        this.stamp = record.getStamp();
        this.diamond = record.getDiamond();
        this.golden = record.getGolden();
        this.receipt = record.getReceipt();
    }

    /**
     * Only the exact value 1 counts as received; 0, 2 or any other value returns false.
     */
    public boolean isReceipted() {
        return receipt == 1;
    }


    public long getLogid() {
        return logid;
    }

    public void setLogid(long logid) {
        this.logid = logid;
    }

    public long getHuodongid() {
        return huodongid;
    }

    public void setHuodongid(long huodongid) {
        this.huodongid = huodongid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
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

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (two longs, the title string, then four ints) must match the Parcel
        // constructor below. Reordering one side without the other shifts every later read.
        dest.writeLong(this.logid);
        dest.writeLong(this.huodongid);
        dest.writeString(this.title);
        dest.writeInt(this.stamp);
        dest.writeInt(this.diamond);
        dest.writeInt(this.golden);
        dest.writeInt(this.receipt);
    }

    /**
     * Leaves every number at zero and the title null, for code that fills the object through the
     * setters.
     */
    public HuodongLog() {

    }

    protected HuodongLog(Parcel in) {
        this.logid = in.readLong();
        this.huodongid = in.readLong();
        this.title = in.readString();
        this.stamp = in.readInt();
        this.diamond = in.readInt();
        this.golden = in.readInt();
        this.receipt = in.readInt();
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it has to stay public,
     * static and named CREATOR.
     */
    public static final Creator<HuodongLog> CREATOR = new Creator<HuodongLog>() {
        @Override
        public HuodongLog createFromParcel(Parcel source) {
            return new HuodongLog(source);
        }

        @Override
        public HuodongLog[] newArray(int size) {
            return new HuodongLog[size];
        }
    };

    @Override
    public String toString() {
        return "HuodongLog{" +
                "logid=" + logid +
                ", huodongid=" + huodongid +
                ", title='" + title + '\'' +
                ", stamp=" + stamp +
                ", diamond=" + diamond +
                ", golden=" + golden +
                ", receipt=" + receipt +
                '}';
    }
}
