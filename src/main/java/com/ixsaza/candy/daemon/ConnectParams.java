/*
 * Holds the parameters of a long connection as a mutable bean that can cross Android Parcels: user
 * id, signature, device hash and count, handshake flag, sex and nickname. writeToParcel and the
 * Parcel constructor must keep the same field order. clean resets an instance so it can be reused.
 */
package com.ixsaza.candy.daemon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 长链接的参数.
 */
public class ConnectParams implements Parcelable {

    //长链接的用户ID
    private long userId;
    private String signature;//长链接的签名
    private String deviceSha1;
    private int deviceNum;//设备数量

    private boolean isHandshake;//是否是握手
    private int sex;
    private String nickname;

    public boolean isHandshake() {
        return isHandshake;
    }

    public void setHandshake(boolean handshake) {
        isHandshake = handshake;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDeviceSha1() {
        return deviceSha1;
    }

    public void setDeviceSha1(String deviceSha1) {
        this.deviceSha1 = deviceSha1;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    /**
     * Resets every field for reuse; sex becomes -1 here, whereas a freshly constructed instance
     * starts with 0.
     */
    public void clean() {
        this.userId = 0;
        this.signature = null;
        this.deviceSha1 = null;
        this.deviceNum = 0;
        this.sex = -1;
        this.isHandshake = false;
        this.nickname = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire order: userId, signature, deviceSha1, deviceNum,
        // handshake, sex, nickname. The Parcel constructor reads in the same sequence, so any
        // change must be made in both places or every later value shifts.
        dest.writeLong(this.userId);
        dest.writeString(this.signature);
        dest.writeString(this.deviceSha1);
        dest.writeInt(this.deviceNum);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isHandshake ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sex);
        dest.writeString(this.nickname);
    }

    public ConnectParams() {
    }

    protected ConnectParams(Parcel in) {
        this.userId = in.readLong();
        this.signature = in.readString();
        this.deviceSha1 = in.readString();
        this.deviceNum = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 written above.
        this.isHandshake = in.readByte() != 0;
        this.sex = in.readInt();
        this.nickname = in.readString();
    }

    /**
     * The Parcelable contract requires this creator so Android can rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ConnectParams> CREATOR = new Parcelable.Creator<ConnectParams>() {
        @Override
        public ConnectParams createFromParcel(Parcel source) {
            return new ConnectParams(source);
        }

        @Override
        public ConnectParams[] newArray(int size) {
            return new ConnectParams[size];
        }
    };

    @Override
    public String toString() {
        return "ConnectParams{" +
                "userId=" + userId +
                ", signature='" + signature + '\'' +
                ", deviceSha1='" + deviceSha1 + '\'' +
                ", deviceNum=" + deviceNum +
                ", isHandshake=" + isHandshake +
                ", sex=" + sex +
                ", nickname='" + nickname + '\'' +
                '}';
    }


}
