/*
 * Holds the signed-in account: the user profile, a token, a signature, a third-party account type
 * code and an integer mNum. from copies another account into this one, giving it its own UserInfo
 * filled through deepUpdateFrom, so the copy does not share the source's profile object. The
 * object is both Parcelable, for passing between Android components, and Serializable, which is
 * how LoginConfig persists it.
 */
package com.ixsaza.candy.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.user.UserInfo;

import java.io.Serializable;

public class AccountInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 2L;

    private UserInfo mUserInfo;
    /**
     * Starts as an empty string, but clear sets it to null, so readers of the token and signature
     * should allow both.
     */
    private String mToken = "";
    private String mSignature = "";

    /**
     * 第三方平台帐号类型
     */
    private int mTypeOauth;

    private int mNum;

    public AccountInfo() {
    }

    /**
     * Returns this for chaining; a null other throws NullPointerException on its first read.
     */
    public AccountInfo from(AccountInfo other) {
        this.mUserInfo = new UserInfo();
        this.mUserInfo.deepUpdateFrom(other.getUserInfo());
        this.mToken = other.mToken;
        this.mSignature = other.mSignature;
        this.mTypeOauth = other.getTypeOauth();
        this.mNum = other.getNum();

        return this;
    }

    public static enum OauthType {
        ANONYMOUS, QQ
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    public int getNum() {
        return mNum;
    }

    public void setNum(int mNum) {
        this.mNum = mNum;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public int getTypeOauth() {
        return mTypeOauth;
    }

    public void setTypeOauth(int typeOauth) {
        this.mTypeOauth = typeOauth;
    }


    /**
     * Clear the AccountInfo.
     */
    public void clear() {
        // mTypeOauth is left unchanged, and the token and signature become null rather than empty.
        this.mUserInfo = null;
        this.mToken = null;
        this.mSignature = null;
        this.mNum = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the UserInfo class so the reader can recreate it and copes with
        // a null profile; the order of these writes must match the Parcel constructor.
        dest.writeParcelable(this.mUserInfo, flags);
        dest.writeString(this.mToken);
        dest.writeString(this.mSignature);
        dest.writeInt(this.mTypeOauth);
        dest.writeInt(this.mNum);
    }

    protected AccountInfo(Parcel in) {
        this.mUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.mToken = in.readString();
        this.mSignature = in.readString();
        this.mTypeOauth = in.readInt();
        this.mNum = in.readInt();
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AccountInfo{");
        sb.append("mUserInfo=").append(mUserInfo);
        sb.append(", mToken='").append(mToken).append('\'');
        sb.append(", mSignature='").append(mSignature).append('\'');
        sb.append(", mTypeOauth=").append(mTypeOauth);
        sb.append(", mNum=").append(mNum);
        sb.append('}');
        return sb.toString();
    }
}
