/*
 * Room item that adds a list of follower ids to the CRRoomItem fields. getUserIds reports the
 * followers plus the owner as the room's members. The parcel form writes the superclass fields
 * first and then the follower list, and the Parcel constructor reads them in that order.
 */
package com.ixsaza.candy.model.chatroom.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.framework.utils.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表从该类获取
 */
public class CRFollowerRoomItem extends CRRoomItem {

    /**
     * Starts empty so that getUserIds and writeToParcel work before setFollowers; getFollowers and
     * setFollowers share this list by reference.
     */
    private List<Long> followers = new ArrayList<>();

    /**
     * 房间成员ID
     *
     * 包含房主
     */
    @Override
    public Long[] getUserIds() {
        // Copies into a new list so that appending the owner leaves followers unchanged; for
        // followers [5, 7] and owner 9 the result is [5, 7, 9], with no de-duplication.
        List<Long> ids = new ArrayList<>(followers);
        ids.add(getOwner());

        return ids.toArray(new Long[ids.size()]);
    }

    public CRFollowerRoomItem() {

    }

    public CRFollowerRoomItem(CRFollowerRoomItem item) {
        super(item);
        // Fills this item's own list from the source item's followers.
        CollectionUtils2.copy(item.getFollowers(), followers);
    }

    public CRFollowerRoomItem(CRRoomItem item) {
        // Building from a plain CRRoomItem leaves the follower list empty.
        super(item);
    }

    /**
     * Parcelable
     */
    public static final Parcelable.Creator<CRFollowerRoomItem> CREATOR = new Parcelable.Creator<CRFollowerRoomItem>() {
        @Override
        public CRFollowerRoomItem createFromParcel(Parcel in) {
            return newItem(in);
        }

        @Override
        public CRFollowerRoomItem[] newArray(int size) {
            return newItemArray(size);
        }

        protected CRFollowerRoomItem newItem(Parcel in) {
            return new CRFollowerRoomItem(in);
        }

        protected CRFollowerRoomItem[] newItemArray(int size) {
            return new CRFollowerRoomItem[size];
        }
    };

    public CRFollowerRoomItem(Parcel in) {
        super(in);
        // The list is recreated, and readList then appends the ids in the order they were written.
        followers = new ArrayList<>();
        in.readList(followers, Long.class.getClassLoader());
    }

    public List<Long> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Long> followers) {
        this.followers = followers;
    }

    /**
     * Parcelable Override
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields come first, then the list, mirroring the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeList(followers);
    }

    @Override
    public String toString() {
        // Followers appear comma-joined after the superclass string.
        return "CRFollowerRoomItem{" +
                super.toString() +
                ",followers=" + CollectionUtils2.join(followers, ",") +
                "}";
    }
}
