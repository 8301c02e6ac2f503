/*
 * Holds a rich-text style (a category number, a color string and a version) and converts it
 * between two forms. The JSON form uses the short keys v, c and cl through parseFrom and toJson.
 * The Parcel form uses writeToParcel and CREATOR. XQRichText nests it inside its own JSON and
 * parcel data.
 */
package com.ixsaza.candy.model.xq.xqrichtext;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RTStyle implements Parcelable{
    /**
     * Version assigned by the no-argument constructor; parseFrom does not fall back to it.
     */
    static final int VERSION = 1;

    static final String KEY_VERSION = "v";
    static final String KEY_CATEGORY = "c";
    static final String KEY_COLOR = "cl";

    public static final int STYLE_BLACK = 1;
    public static final int STYLE_WHITE = 2;

    private int category;
    private String color;
    private int version = 1;

    public RTStyle() {
        this.version = VERSION;
    }

    public RTStyle(int category, String color, int version) {
        this.category = category;
        this.version = version;
        this.color = color;
    }

    /**
     * Missing keys do not fail: optInt yields 0 for category and version, and optString yields an
     * empty string for color, so a parsed style can report version 0. obj must not be null.
     */
    public static RTStyle parseFrom(JSONObject obj) {
        int category = obj.optInt(KEY_CATEGORY);
        int version = obj.optInt(KEY_VERSION);
        String color = obj.optString(KEY_COLOR);

        RTStyle style = new RTStyle(category, color, version);

        return style;
    }

    /**
     * Package-private and called by XQRichText.toJsonContent. Exceptions from put are swallowed,
     * so the object may come back with only some of the keys.
     */
    JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_VERSION, version);
            obj.put(KEY_CATEGORY, category);
            obj.put(KEY_COLOR, color);
        } catch (Exception e) {

        }
        return obj;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (category, color, version) must match the read order in the Parcel
        // constructor, or fields come back swapped.
        dest.writeInt(this.category);
        dest.writeString(this.color);
        dest.writeInt(this.version);
    }

    protected RTStyle(Parcel in) {
        this.category = in.readInt();
        this.color = in.readString();
        this.version = in.readInt();
    }

    public static final Parcelable.Creator<RTStyle> CREATOR = new Parcelable.Creator<RTStyle>() {
        @Override
        public RTStyle createFromParcel(Parcel source) {
            return new RTStyle(source);
        }

        @Override
        public RTStyle[] newArray(int size) {
            return new RTStyle[size];
        }
    };
}
