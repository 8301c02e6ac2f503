/*
 * Carries the outcome of a long-connection login: success flag, error code and message, user id
 * and token, plus handshake data such as nickname, sex, signature and device count. The static
 * constants are the values the error field is compared against. writeToParcel and the Parcel
 * constructor share one field order so the object can cross Android Parcels intact.
 */
package com.ixsaza.candy.daemon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 长链接登录的结果.
 */
public class ConnectResult implements Parcelable {

    /**
     * 成功
     */
    public static int ERROR_SUCCESS = 0;

    /**
     * 未知错误
     */
    public static int ERROR_UNKOWN = 1;

    public static int ERROR_FENG_USER = 2;

    public static int ERROR_FENG_DEVICE = 3;

    /**
     * 需要重新登录.
     */
    public static int ERROR_RELOGIN = 4;//这是错误码

    /**
     * 握手设备上限
     */
    public static int ERROR_HANDSHAKE_DEVICE_LIMIT = 5;


    /**
     * 握手错误
     */
    public static int ERROR_HANDSHAKE_ERROR = 6;//这是错误码

    /**
     * success and error are stored independently; nothing in this class ties success to error
     * being ERROR_SUCCESS.
     */
    private boolean success;
    private int error;
    private String message;

    private long userId;
    private String token;

    private boolean isHandShake;

    private String nickName;
    private int sex;
    private String signature;
    private int deviceNum;

    /**
     * Only these five fields are set. The handshake fields keep Java defaults (false, 0, null)
     * until their setters run, so sex is 0 here, not -1.
     */
    public ConnectResult(boolean success, long userId, String token,
                         int error, String message) {
        this.success = success;
        this.userId = userId;
        this.token = token;
        this.error = error;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public boolean isHandShake() {
        return isHandShake;
    }

    public void setHandShake(boolean handShake) {
        isHandShake = handShake;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return "ConnectResult{" +
                "success=" + success +
                ", isHandShake=" + isHandShake +
                ", userId=" + userId +
                ", token='" + token + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", signature='" + signature + '\'' +
                ", deviceNum=" + deviceNum +
                ", error=" + error +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is success, handshake, userId, token, nickName, sex, signature, deviceNum,
        // error, message, with both flags as single bytes. The Parcel constructor must read in
        // exactly this order or every later value is misread.
        dest.writeByte(success ? (byte) 1 : (byte) 0);
        dest.writeByte(isHandShake ? (byte) 1 : (byte) 0);
        dest.writeLong(this.userId);
        dest.writeString(this.token);
        dest.writeString(this.nickName);
        dest.writeInt(this.sex);
        dest.writeString(this.signature);
        dest.writeInt(this.deviceNum);
        dest.writeInt(this.error);
        dest.writeString(this.message);
    }

    protected ConnectResult(Parcel in) {
        // A nonzero byte means true, mirroring the 1 or 0 written in writeToParcel.
        this.success = in.readByte() != 0;
        this.isHandShake = in.readByte() != 0;
        this.userId = in.readLong();
        this.token = in.readString();
        this.nickName = in.readString();
        this.sex = in.readInt();
        this.signature = in.readString();
        this.deviceNum = in.readInt();
        this.error = in.readInt();
        this.message = in.readString();
    }

    /**
     * Lets Android rebuild ConnectResult objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ConnectResult> CREATOR = new Parcelable.Creator<ConnectResult>() {
        @Override
        public ConnectResult createFromParcel(Parcel source) {
            return new ConnectResult(source);
        }

        @Override
        public ConnectResult[] newArray(int size) {
            return new ConnectResult[size];
        }
    };
}
