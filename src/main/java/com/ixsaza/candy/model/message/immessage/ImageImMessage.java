/*
 * Image chat message whose JSON payload keys are "fd" for the file id, "lp" for the local path,
 * and "w" and "h" for the size. Two builders create an outgoing message from either a file id or a
 * local path, then store the local-layout content. The send layout drops the local path.
 * parseIMContent reads the stored payload back when a message is loaded from an entity. The Parcel
 * form carries all five fields after the base fields.
 */
package com.ixsaza.candy.model.message.immessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.message.MessageUtils;

import log.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageImMessage extends IMMessage implements Serializable {

    private String imageFileId;

    /**
     * Carried only through the parcel; neither JSON generator writes it and parseIMContent does
     * not read it.
     */
    private String imageUrl;

    private String localPath;

    private int width;

    private int height;

    private static final String KEY_IMAGE_FILE_ID = "fd";

    private static final String KEY_LOCAL_PATH = "lp";

    private static final String KEY_WIDTH = "w";

    private static final String KEY_HEIGHT = "h";

    public ImageImMessage() {

    }

    public ImageImMessage(IMMessageEntity imMessageEntity) {
        super(imMessageEntity);
    }

    /**
     * Stamps the updated and stamp fields with the current epoch seconds cast to int, sets read
     * and status to 1, and derives the session key from the two ids. Width and height stay 0, and
     * the local path stays null, so "lp" is left out of the content.
     */
    public static ImageImMessage buildForSendWithFileID(String pictureFileID , long fromID, long toID) {
        ImageImMessage sendMessage = new ImageImMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        sendMessage.setFromId(fromID);
        sendMessage.setToId(toID);
        sendMessage.setUpdated(nowTime);
        sendMessage.setRead(1);
        sendMessage.setStamp(nowTime);
        sendMessage.setStatus(1);
        sendMessage.setImageFileId(pictureFileID);
        sendMessage.setIMMessageType(IMMessageType.from(IMMessageType.IMAGE));
        sendMessage.setSend(true);
        sendMessage.setSessionKey(MessageUtils.buildSessionKey(fromID, toID));
        // 非发送状态，生成的content和发送的content有点区别
        sendMessage.genMessageContent(false);
        return sendMessage;
    }

    /**
     * Mirrors buildForSendWithFileID but sets the local path instead of the file id, so "fd" is
     * absent from the stored content until a file id is set and the content is regenerated.
     */
    public static ImageImMessage buildForSendWithLocalPath(String localPath, long fromID, long toID) {
        ImageImMessage sendMessage = new ImageImMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        sendMessage.setFromId(fromID);
        sendMessage.setToId(toID);
        sendMessage.setUpdated(nowTime);
        sendMessage.setRead(1);
        sendMessage.setStamp(nowTime);
        sendMessage.setStatus(1);
        sendMessage.setLocalPath(localPath);
        sendMessage.setIMMessageType(IMMessageType.from(IMMessageType.IMAGE));
        sendMessage.setSend(true);
        sendMessage.setSessionKey(MessageUtils.buildSessionKey(fromID, toID));
        // 非发送状态，生成的content和发送的content有点区别
        sendMessage.genMessageContent(false);
        return sendMessage;
    }

    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * A null id or path drops its key, since JSONObject.put removes the mapping for null. A put
     * failure returns null, which leaves "imContent" out of the stored content entirely.
     */
    @Override
    protected JSONObject genIMContentObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_IMAGE_FILE_ID, imageFileId);
            jsonObject.put(KEY_LOCAL_PATH, localPath);

            jsonObject.put(KEY_WIDTH, width);
            jsonObject.put(KEY_HEIGHT, height);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Leaves out "lp", so after getSendContent the stored content no longer carries the local path
     * until refreshContent runs.
     */
    @Override
    protected JSONObject genIMSendContentObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_IMAGE_FILE_ID, imageFileId);
            jsonObject.put(KEY_WIDTH, width);
            jsonObject.put(KEY_HEIGHT, height);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * A null object, as when "imContent" is missing, leaves every field untouched. optString turns
     * a missing key into an empty string rather than null, and optInt turns a missing size into 0.
     */
    @Override
    protected void parseIMContent(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String fileId = jsonObject.optString(KEY_IMAGE_FILE_ID);
                String lp = jsonObject.optString(KEY_LOCAL_PATH);
                int w = jsonObject.optInt(KEY_WIDTH);
                int h = jsonObject.optInt(KEY_HEIGHT);
                setWidth(w);
                setHeight(h);
                setImageFileId(fileId);
                setLocalPath(lp);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Fixed placeholder label used wherever a text preview of an image is shown.
     */
    @Override
    public String getDisplayContent() {
        return "【图片】";
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: file id, url, path, width,
     * height.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageFileId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.localPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageImMessage(Parcel in) {
        super(in);
        this.imageFileId = in.readString();
        this.imageUrl = in.readString();
        this.localPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<ImageImMessage> CREATOR = new Parcelable.Creator<ImageImMessage>() {
        @Override
        public ImageImMessage createFromParcel(Parcel source) {
            return new ImageImMessage(source);
        }

        @Override
        public ImageImMessage[] newArray(int size) {
            return new ImageImMessage[size];
        }
    };
}
