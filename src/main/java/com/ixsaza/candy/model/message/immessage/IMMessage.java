/*
 * Base for chat messages whose stored content is a JSON string such as
 * {"type":1,"imContent":{...}}. The type field holds the numeric kind, and each subclass builds
 * and reads the inner imContent object through the abstract hooks. Loading from an entity copies
 * the stored columns, then parseContent fills type and passes the inner object to parseIMContent.
 * genMessageContent reverses this and writes the result back through setContent, in either the
 * local or the send layout. Parcel support writes the entity fields first and the type last, and
 * the reading constructors follow the same order.
 */
package com.ixsaza.candy.model.message.immessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.protobuf.base.SequenceGenerator;

import log.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class IMMessage extends IMMessageEntity implements Serializable {
    private static final String TAG = IMMessage.class.getSimpleName();

    protected static final String JSON_KEY_TYPE = "type";
    protected static final String JSON_KEY_CONTENT = "imContent";

    protected static SequenceGenerator sSeqMaker = new SequenceGenerator();

    protected SequenceGenerator getSeqMaker() {
        return sSeqMaker;
    }

    protected IMMessageType type;

    public IMMessageType getIMMessageType() {
        return type;
    }

    public void setIMMessageType(IMMessageType imMessageType) {
        this.type = imMessageType;
    }

    /**
     * Calls genMessageContent(true), so the stored content is overwritten with the send layout
     * before it is encoded as UTF-8. Any failure, including a null type, is logged and yields
     * null. refreshContent restores the local layout afterwards.
     */
    @Override
    protected byte[] getSendContent() {
        byte[] sendCont = null;

        try {
            genMessageContent(true);
            String contentStr = getContent();
            sendCont = contentStr.getBytes("utf-8");
        } catch (Exception e) {
            Logger.error(TAG, "getSendContent#error:" + e.getMessage());
        }

        return sendCont;
    }

    public IMMessage() {

    }

    /**
     * Copies every entity column and only then parses, because parseContent reads getContent. The
     * call runs inside the superclass constructor, before subclass field initializers. Values set
     * by parseIMContent survive only while subclass fields have no initializers.
     */
    public IMMessage(IMMessageEntity imMessageEntity) {
        setId(imMessageEntity.getId());
        setMsgId(imMessageEntity.getMsgId());
        setFromId(imMessageEntity.getFromId());
        setToId(imMessageEntity.getToId());
        setSessionKey(imMessageEntity.getSessionKey());
        setStamp(imMessageEntity.getStamp());
        setKey(imMessageEntity.getKey());
        setContent(imMessageEntity.getContent());
        setStatus(imMessageEntity.getStatus());
        setRead(imMessageEntity.getRead());
        setUpdated(imMessageEntity.getUpdated());
        setSend(imMessageEntity.isSend());
        parseContent();
    }

    /**
     * optInt gives 0 when "type" is missing, and optJSONObject gives null when "imContent" is
     * missing or not an object, so subclasses must accept null. Malformed JSON is logged rather
     * than thrown, which leaves type unchanged and null for a freshly copied entity.
     */
    protected void parseContent() {
        try {
            JSONObject jsonObject = new JSONObject(getContent());
            int oldType = jsonObject.optInt(JSON_KEY_TYPE);
            type = new IMMessageType(oldType);
            JSONObject imContentJson = jsonObject.optJSONObject(JSON_KEY_CONTENT);
            parseIMContent(imContentJson);
        } catch (Exception e) {
            Logger.error(TAG, "parseContent#error:" + e.getMessage());
        }
    }

    /**
     * Reads only the "type" key, so {"type":2,...} yields 2 and a string without the key yields 0.
     * Unparsable content becomes an IllegalArgumentException.
     */
    public static IMMessageType parseIMMessageType(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int oldType = jsonObject.optInt(JSON_KEY_TYPE);
            return new IMMessageType(oldType);
        } catch (Exception e) {
            throw new IllegalArgumentException("IMMessageEntity genMessageContent : compose json failed, " + e);
        }
    }

    /**
     * Same as the string overload, but reads the content from the entity.
     */
    public static IMMessageType parseIMMessageType(IMMessageEntity entity) {
        try {
            JSONObject jsonObject = new JSONObject(entity.getContent());
            int oldType = jsonObject.optInt(JSON_KEY_TYPE);
            return new IMMessageType(oldType);
        } catch (Exception e) {
            throw new IllegalArgumentException("IMMessageEntity genMessageContent : compose json failed, " + e);
        }
    }

    /**
     * type must be set first; a null type fails inside the try and surfaces as
     * IllegalArgumentException. When a generator returns null, JSONObject.put removes the key, so
     * the result holds only "type". For a text message this yields
     * {"type":1,"imContent":{"ct":1,"tc":"hi"}}.
     */
    protected void genMessageContent(boolean encode) {
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put(JSON_KEY_TYPE, type.getIMMessageType());
            // 在发送时,使用独立的格式
            if(encode){
                contentObject.put(JSON_KEY_CONTENT, genIMSendContentObject());
            }else {
                contentObject.put(JSON_KEY_CONTENT, genIMContentObject());
            }
            setContent(contentObject.toString());
            Logger.debug(TAG, "genMessageContent:" + getContent());
        } catch (Exception e) {
            throw new IllegalArgumentException("IMMessageEntity genMessageContent : compose json failed, " + e);
        }
    }

    /**
     * Regenerates the stored content in the local layout, for example after getSendContent has
     * replaced it with the send layout.
     */
    public void refreshContent(){
        genMessageContent(false);
    }

    protected abstract JSONObject genIMContentObject();

    /**
     * 发送专用,只用来和服务器对接发送消息
     */
    protected abstract JSONObject genIMSendContentObject();

    protected abstract void parseIMContent(JSONObject jsonObject);

    public abstract String getDisplayContent();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes after the entity fields; the Parcel constructor must read the type in this same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.type, flags);
    }

    protected IMMessage(Parcel in) {
        super(in);
        this.type = in.readParcelable(IMMessageType.class.getClassLoader());
    }

    /**
     * Parcelable holder for the numeric kind carried under the JSON "type" key.
     */
    public static class IMMessageType implements Parcelable, Serializable {
        private int imType;

        public static IMMessageType from(int imType) {
            return new IMMessageType(imType);
        }

        public IMMessageType(int imType) {
            this.imType = imType;
        }

        public int getIMMessageType() {
            return imType;
        }

        public void setIMMessageType(int imType) {
            this.imType = imType;
        }


        public static final int TEXT = 1;

        public static final int IMAGE = 2;

        public static final int SYSTEM = 3;

        private static final int SUPPORT_MAX = SYSTEM;

        /**
         * Any value up to SYSTEM counts as supported, including 0 and negatives; only values above
         * 3, such as 4, return false.
         */
        public boolean isSupport() {
            if (imType > SUPPORT_MAX) {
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
            dest.writeInt(this.imType);
        }

        protected IMMessageType(Parcel in) {
            this.imType = in.readInt();
        }

        public static final Parcelable.Creator<IMMessageType> CREATOR = new Parcelable.Creator<IMMessageType>() {
            @Override
            public IMMessageType createFromParcel(Parcel source) {
                return new IMMessageType(source);
            }

            @Override
            public IMMessageType[] newArray(int size) {
                return new IMMessageType[size];
            }
        };
    }
}
