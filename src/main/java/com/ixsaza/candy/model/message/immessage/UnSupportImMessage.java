/*
 * Placeholder message for content of an unrecognised kind. It keeps only the base entity fields
 * and the type, ignores any payload, and shows a fixed label instead of content.
 */
package com.ixsaza.candy.model.message.immessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;

import org.json.JSONObject;

public class UnSupportImMessage extends IMMessage {

    public UnSupportImMessage() {

    }

    public UnSupportImMessage(IMMessageEntity imMessageEntity) {
        super(imMessageEntity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected UnSupportImMessage(Parcel in) {
        super(in);
    }

    /**
     * Returning null makes genMessageContent drop "imContent", so regenerated content holds only
     * the type, such as {"type":4}.
     */
    @Override
    protected JSONObject genIMContentObject() {
        return null;
    }

    /**
     * Ignores the payload, so nothing beyond the base fields and the type is kept.
     */
    @Override
    protected void parseIMContent(JSONObject jsonObject) {

    }

    @Override
    protected JSONObject genIMSendContentObject() {
        return null;
    }

    /**
     * Fixed label shown in place of content this client cannot render.
     */
    @Override
    public String getDisplayContent() {
        return "【不支持该类型消息】";
    }

    public static final Parcelable.Creator<UnSupportImMessage> CREATOR = new Parcelable.Creator<UnSupportImMessage>() {
        @Override
        public UnSupportImMessage createFromParcel(Parcel source) {
            return new UnSupportImMessage(source);
        }

        @Override
        public UnSupportImMessage[] newArray(int size) {
            return new UnSupportImMessage[size];
        }
    };
}
