/*
 * Holds one user's profile and converts it to and from the protobuf response, JSON album strings
 * and Android Parcels; it is also Serializable. The protobuf constructor and parseFrom build
 * instances from server Content, turning the birthday string into milliseconds and the album JSON
 * into a URL list. deepUpdateFrom overwrites an instance in place. equals and hashCode depend on
 * uid alone, and a birthday of 0 means unset.
 */
package com.ixsaza.candy.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.ui.common.photoview.PhotoInfo;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.TimeUtils;

import log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class UserInfo implements Parcelable, Serializable {
    public static final int SEX_BOY = 1;
    public static final int SEX_GIRL = 2;
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    private static final String TAG = UserInfo.class.getSimpleName();
    /**
     * 用户ID
     */
    private long uid;
    /**
     * 用户TTID,识别用
     */
    private long ttId;
    /**
     * 用户昵称
     */
    private String nickName = "";
    /**
     * 签名
     */
    private String sign = "";
    /**
     * 用户性别(1=boy，2=girl)
     */
    private int sex;
    /**
     * 用户头像
     */
    private String avata;
    /**
     * 吧号
     */
    private long roomId;


    /**
     * 生日
     */
    private long birthday;

    /**
     * 相册
     */
    private List<String> album;

    /**
     * 兴趣
     */
    private String interest;


    /////////////////////////////////////////////////////////////////////////
    // constructor
    /////////////////////////////////////////////////////////////////////////

    {
        // The instance initializer runs before every constructor body, so the no-arg and uid
        // constructors leave album as an empty mutable list; the Parcel and protobuf constructors
        // then replace it.
        album = new ArrayList<>();
    }

    public UserInfo() {
    }

    public UserInfo(long uid) {
        this.uid = uid;
    }

    /**
     * The read order must mirror writeToParcel exactly; reordering either side shifts every later
     * field.
     */
    protected UserInfo(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        ttId = in.readLong();
        sex = in.readInt();
        roomId = in.readLong();
        avata = in.readString();
        sign = in.readString();
        birthday = in.readLong();
        album = in.createStringArrayList();
        interest = in.readString();
    }

    /**
     * A blank born string gives birthday 0, and an empty album string gives an immutable empty
     * album.
     */
    public UserInfo(Protocol.UserInfoResponse.Content content) {
        uid = content.getUserid();
        nickName = content.getNickname();
        sex = content.getSex();
        avata = content.getAvata();
        roomId = content.getBarid();
        birthday = parseBirthday(content.getBorn());
        interest = content.getAihao();
        sign = content.getQianming();
        album = parseAlbum(content.getAlbum());
        ttId = content.getTtid();
    }

    /////////////////////////
    // inits
    ////////////////////////

    public static List<UserInfo> parseFrom(List<Protocol.UserInfoResponse.Content> contents) {
        // Null or empty input returns the shared immutable empty list, so callers must not add to
        // it; otherwise one UserInfo per Content, in input order.
        final List<UserInfo> result;
        if (CollectionUtils.isEmpty(contents)) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>();
            for (Protocol.UserInfoResponse.Content content : contents) {
                result.add(new UserInfo(content));
            }
        }
        return result;
    }

    /**
     * Overwrites every field, uid included; a null info is ignored. The album is copied into a new
     * ArrayList so the two lists stay independent, which requires info.album to be non-null.
     */
    public void deepUpdateFrom(UserInfo info) {
        if (info != null) {
            this.ttId = info.getTTId();
            this.nickName = info.nickName;
            this.sex = info.getSex();
            this.uid = info.uid;
            this.avata = info.avata;
            this.roomId = info.roomId;
            this.interest = info.interest;
            this.birthday = info.birthday;
            this.sign = info.sign;
            this.album = new ArrayList<>(info.album);
        }
    }

    /**
     * Returns epoch milliseconds for a yyyy-MM-dd string such as "1990-05-01"; an empty or
     * unparsable string returns 0.
     */
    public long parseBirthday(String born) {
        Date date;
        long time = 0;
        if (!CollectionUtils.isEmpty(born)) {
            date = TimeUtils.parseDate(born, "yyyy-MM-dd");
            if (date != null) {
                time = date.getTime();
            }
        }
        return time;
    }

    /**
     * An empty album yields "" rather than "[]"; otherwise it yields a JSON array such as
     * ["a.jpg","b.jpg"]. parseAlbum reads both forms back.
     */
    public String buildAlbum() {
        String result;
        if (CollectionUtils.isEmpty(album)) {
            result = "";
        } else {
            JSONArray array = new JSONArray();
            try {
                for (String image : album) {
                    array.put(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = array.toString();
        }
        return result;
    }

    /**
     * Drops empty entries, so ["a","","b"] gives [a, b]. Malformed JSON is logged and yields an
     * empty mutable list because the JSONArray constructor throws before any item is added; an
     * empty input instead gives the immutable empty list.
     */
    public List<String> parseAlbum(String albumJson) {
        List<String> result;
        if (CollectionUtils.isEmpty(albumJson)) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(albumJson);
                int length = array.length();
                String item = null;
                for (int i = 0; i < length; i++) {
                    item = array.optString(i);
                    if (!CollectionUtils.isEmpty(item)) {
                        result.add(item);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "error:" + e.getMessage());
            }
        }

        return result;
    }

    ///////////////////////
    // getter/setter
    ///////////////////////

    public int getSex() {
        return sex;
    }

    /**
     * Any value other than 1 maps to SEX_GIRL, while isGirl is true only for 2, so an unset sex of
     * 0 gives SEX_GIRL yet isGirl() false.
     */
    public Protocol.TypeSex getTypeSex() {
        return sex == 1 ? Protocol.TypeSex.SEX_BOY : Protocol.TypeSex.SEX_GIRL;
    }

    public boolean isGirl() {
        return sex == 2;
    }

    public UserInfo setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public UserInfo setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public UserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvata() {
        return avata;
    }

    public String getFitAvater(int minSize) {
        if (avata != null && avata.startsWith("http")) {
            return avata;
        } else if (avata != null && avata.startsWith("default://")) {
            return ServerUrls.getAvatarUrl(avata.replace("default://", ""));
        } else {
            return ServerUrls.getSizedImageUrl(avata, minSize);
        }
    }

    public UserInfo setAvata(String avata) {
        this.avata = avata;
        return this;
    }

    public long getRoomId() {
        return roomId;
    }

    public UserInfo setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public UserInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public long getTTId() {
        return ttId;
    }

    public UserInfo setTTId(long ttId) {
        this.ttId = ttId;
        return this;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getBirthdayFormatString() {
        return birthday == 0 ? "" : TimeUtils.formatDate(birthday, "yyyy-MM-dd");
    }

    public UserInfo setBirthday(long birthday) {
        this.birthday = birthday;
        return this;
    }

    /**
     * Returns the live list, which is immutable after an empty album was parsed.
     */
    public List<String> getAlbum() {
        return album;
    }

    /**
     * Ignores out-of-range indexes; the emptiness check also keeps remove away from the immutable
     * empty list.
     */
    public void removeAlbumByIndex(int index) {
        if (!CollectionUtils.isEmpty(album) && index >= 0 && index < album.size()) {
            album.remove(index);
        }
    }

    /**
     * One PhotoInfo per album URL, all at the given width.
     */
    public List<PhotoInfo> getAlbumPhotoInfos(int width) {
        List<PhotoInfo> result;
        if (CollectionUtils.isEmpty(album)) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>();
            for (String url : album) {
                final PhotoInfo txwxPhoto = PhotoInfo.txwxPhoto(url, width);
                result.add(txwxPhoto);
            }
        }
        return result;
    }

    /**
     * Stores the given list itself, so later changes to it show here, and a null makes a later
     * deepUpdateFrom(this) throw.
     */
    public UserInfo setAlbum(List<String> album) {
        this.album = album;
        return this;
    }

    public String getInterest() {
        return interest;
    }

    public UserInfo setInterest(String interest) {
        this.interest = interest;
        return this;
    }

    /**
     * clear nick name and uid
     */
    public void clear() {
        // Sets nickName to null rather than the "" default, and uid to 0; the other fields keep
        // their values.
        nickName = null;
        uid = 0;
    }

    ///////////////////////////////////
    // java build-in methods
    //////////////////////////////////

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // isInstance also admits subclasses, and only uid is compared.
        if (UserInfo.class.isInstance(obj)) {
            final UserInfo that = (UserInfo) obj;
            result = this.uid == that.getUid();
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of uid, so 4294967297 hashes to 1; equal uids still hash equally,
        // as equals needs.
        return (int) uid;
    }

    @Override
    public String toString() {
        // Leaves out birthday, album and interest.
        return "UserInfo{" +
                "uid=" + uid +
                "，ttId=" + ttId +
                ", nickName='" + nickName +
                ", sign=" + sign +
                ", sex=" + sex +
                ", avata='" + avata +
                ", roomId=" + roomId +
                '}';
    }

    //////////////////////
    // for parcelable
    //////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeLong(ttId);
        dest.writeInt(sex);
        dest.writeLong(roomId);
        dest.writeString(avata);
        dest.writeString(sign);
        dest.writeLong(birthday);
        dest.writeStringList(album);
        dest.writeString(interest);
    }

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
