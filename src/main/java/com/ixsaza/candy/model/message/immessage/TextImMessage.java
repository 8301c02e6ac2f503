/*
 * Text chat message whose JSON payload holds a content type under "ct" and the text under "tc".
 * buildForSend fills the entity fields and stores the content in the local layout. That layout is
 * identical to the send layout, so getSendContent changes nothing for this class. parseIMContent
 * restores both fields when a message is loaded from an entity. TextContentType wraps the numeric
 * kind and is parcelled after the base fields.
 */
package com.ixsaza.candy.model.message.immessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.message.MessageUtils;

import log.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class TextImMessage extends IMMessage implements Serializable {

    private TextContentType mContentType;

    private String mTextContent;

    private static final String KEY_CONTENT_TYPE = "ct";

    private static final String KEY_TEXT_CONTENT = "tc";

    private static final String TAG = TextImMessage.class.getSimpleName();

    public TextImMessage() {

    }

    public TextImMessage(IMMessageEntity imMessageEntity) {
        super(imMessageEntity);
    }

    /**
     * Sets updated and stamp to the current epoch seconds cast to int and sets read and status to
     * 1. It derives the session key from the two ids and stores the generated content before
     * returning.
     */
    public static TextImMessage buildForSend(TextContentType contentType, String textContent, long fromID, long toID) {
        TextImMessage sendMessage = new TextImMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        sendMessage.setFromId(fromID);
        sendMessage.setToId(toID);
        sendMessage.setUpdated(nowTime);
        sendMessage.setRead(1);
        sendMessage.setStamp(nowTime);
        sendMessage.setStatus(1);
        sendMessage.setContentType(contentType);
        sendMessage.setTextContent(textContent);
        sendMessage.setIMMessageType(IMMessageType.from(IMMessageType.TEXT));
        sendMessage.setSend(true);
        sendMessage.setSessionKey(MessageUtils.buildSessionKey(fromID, toID));
        sendMessage.genMessageContent(false);
        return sendMessage;
    }

    /**
     * "ct" is written only when a content type is set. A message built with a null type reloads as
     * FACE, because optInt returns 0 for the missing key.
     */
    @Override
    protected JSONObject genIMContentObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mContentType != null) {
                jsonObject.put(KEY_CONTENT_TYPE, mContentType.getContentType());
            }
            jsonObject.put(KEY_TEXT_CONTENT, mTextContent);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Send and local layouts coincide, so both builders return the same JSON.
     */
    @Override
    protected JSONObject genIMSendContentObject() {
        return genIMContentObject();
    }

    /**
     * A null object keeps both fields as they were. Otherwise a missing "tc" becomes an empty
     * string and a missing "ct" becomes 0, which is FACE, since from() accepts any integer
     * unchecked.
     */
    @Override
    protected void parseIMContent(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                int ct = jsonObject.optInt(KEY_CONTENT_TYPE);
                String tc = jsonObject.optString(KEY_TEXT_CONTENT);
                setTextContent(tc);
                setContentType(TextContentType.from(ct));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    public TextContentType getContentType() {
        return mContentType;
    }

    public void setContentType(TextContentType contentType) {
        this.mContentType = contentType;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String textContent) {
        this.mTextContent = textContent;
    }

    /**
     * The preview is the raw text, which may be null or empty.
     */
    @Override
    public String getDisplayContent() {
        return mTextContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The content type is written before the text, the same order the Parcel constructor reads
     * them in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mContentType, flags);
        dest.writeString(this.mTextContent);
    }

    protected TextImMessage(Parcel in) {
        super(in);
        this.mContentType = in.readParcelable(TextContentType.class.getClassLoader());
        this.mTextContent = in.readString();
    }

    public static final Parcelable.Creator<TextImMessage> CREATOR = new Parcelable.Creator<TextImMessage>() {
        @Override
        public TextImMessage createFromParcel(Parcel source) {
            return new TextImMessage(source);
        }

        @Override
        public TextImMessage[] newArray(int size) {
            return new TextImMessage[size];
        }
    };

    /**
     * Parcelable wrapper for the numeric "ct" value; normal() and face() are shortcuts for from()
     * with NORMAL and FACE.
     */
    public static class TextContentType implements Parcelable {
        private int contentType;

        public static TextContentType normal() {
            return from(NORMAL);
        }

        public static TextContentType face() {
            return from(FACE);
        }

        public static TextContentType from(int contentType) {
            return new TextContentType(contentType);
        }

        public TextContentType(int contentType) {
            this.contentType = contentType;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public static final int FACE = 0;

        public static final int NORMAL = 1;

        private static final int MAX_SUPPORT = NORMAL;

        /**
         * Values of 0 and 1 count as supported, as do negatives; only values above NORMAL, such as
         * 2, return false.
         */
        public boolean isSupport() {
            if (contentType > MAX_SUPPORT) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.contentType);
        }

        protected TextContentType(Parcel in) {
            this.contentType = in.readInt();
        }

        public static final Creator<TextContentType> CREATOR = new Creator<TextContentType>() {
            @Override
            public TextContentType createFromParcel(Parcel source) {
                return new TextContentType(source);
            }

            @Override
            public TextContentType[] newArray(int size) {
                return new TextContentType[size];
            }
        };
    }
}
