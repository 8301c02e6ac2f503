/*
 * Holds one message a user says: the speaker's id, a mime code and the content string. It
 * implements value equality over all three fields and Parcelable, and its Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.ixsaza.candy.model.chatroom.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SayContent implements Parcelable{

    /**
     * The only mime codes that isSupport accepts.
     */
    public static final int MIME_TEXT = 1;
    public static final int MIME_EMOTION = 2;
    public static final int MIME_MUSIC = 3;

	private long userid;
	private int mime;
	private String content;

    public SayContent() {
	}

	/**
	 * A SayContent made with the no-argument constructor has mime 0, so it reports unsupported
	 * until setMime is called.
	 */
	public boolean isSupport(){
		return mime == MIME_TEXT || mime == MIME_EMOTION || mime == MIME_MUSIC;
	}

	/**
	 * Reads userid, then mime, then content; this must match writeToParcel exactly.
	 */
	protected SayContent(Parcel in) {
        userid = in.readLong();
        mime = in.readInt();
        content = in.readString();
	}

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getMime() {
        return mime;
    }

    public void setMime(int mime) {
        this.mime = mime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SayContent that = (SayContent) o;

        if (userid != that.userid) return false;
        if (mime != that.mime) return false;
        // Two null contents count as equal; a null and a non-null content do not.
        return !(content != null ? !content.equals(that.content) : that.content != null);

    }

    @Override
    public int hashCode() {
        // Folds the long's high 32 bits into the low ones with XOR, so both halves affect the
        // hash; mime and content are then mixed in with the usual factor 31.
        int result = (int) (userid ^ (userid >>> 32));
        result = 31 * result + mime;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SayContent{" +
                "userid=" + userid +
                ", mime=" + mime +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userid);
        dest.writeInt(mime);
        dest.writeString(content);
    }

    public static final Creator<SayContent> CREATOR = new Creator<SayContent>() {
        @Override
        public SayContent createFromParcel(Parcel in) {
            return new SayContent(in);
        }

        @Override
        public SayContent[] newArray(int size) {
            return new SayContent[size];
        }
    };
}
