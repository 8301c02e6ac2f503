/*
 * Pairs a text string with an RTStyle and converts the pair to and from a JSON string, where the
 * content sits under rc and the style object under rs. It also converts to and from a Parcel,
 * where the style is nested as its own Parcelable. Both JSON directions report failure by
 * returning null instead of throwing.
 */
package com.ixsaza.candy.model.xq.xqrichtext;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.framework.utils.CollectionUtils;

import org.json.JSONObject;

public class XQRichText implements Parcelable{
    private static final String KEY_STYLE = "rs";
    private static final String KEY_CONTENT = "rc";

    private RTStyle style;
    private String content;

    /**
     * Returns null when CollectionUtils reports the input empty or the text is not valid JSON. It
     * also returns null when rs is absent or not an object, because RTStyle.parseFrom then throws
     * and the catch leaves result null. A missing rc yields an empty content string.
     */
    public static XQRichText parseFrom(String json) {
        if (CollectionUtils.isEmpty(json)) {
            return null;
        }
        XQRichText result = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject styleJson = obj.optJSONObject(KEY_STYLE);

            String content = obj.optString(KEY_CONTENT);
            RTStyle style = RTStyle.parseFrom(styleJson);
            result = new XQRichText(content, style);
        } catch (Exception e) {

        }
        return result;
    }

    public XQRichText() {
    }

    public XQRichText(String content, RTStyle style) {
        this.content = content;
        this.style = style;
    }

    /**
     * A null style throws inside the try, so the method returns null rather than JSON without a
     * style.
     */
    public String toJsonContent() {
        JSONObject obj = new JSONObject();
        String result = null;
        try {
            obj.put(KEY_CONTENT, content);
            obj.put(KEY_STYLE, style.toJson());

            result = obj.toString();
        } catch (Exception e) {

        }
        return result;
    }

    public RTStyle getStyle() {
        return style;
    }

    public void setStyle(RTStyle style) {
        this.style = style;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Style is written before content, and the Parcel constructor reads them in the same
        // order, using RTStyle's class loader to rebuild the nested style.
        dest.writeParcelable(this.style, flags);
        dest.writeString(this.content);
    }

    protected XQRichText(Parcel in) {
        this.style = in.readParcelable(RTStyle.class.getClassLoader());
        this.content = in.readString();
    }

    public static final Parcelable.Creator<XQRichText> CREATOR = new Parcelable.Creator<XQRichText>() {
        @Override
        public XQRichText createFromParcel(Parcel source) {
            return new XQRichText(source);
        }

        @Override
        public XQRichText[] newArray(int size) {
            return new XQRichText[size];
        }
    };
}
