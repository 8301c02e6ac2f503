package com.ixsaza.candy.model.chatroom.data;

import com.ixsaza.candy.model.user.UserIdsHolder;

import java.util.Comparator;

/**
 * A row of a room's user lists: the user and their part in the room (owner, officer, on a mic
 * seat). The user list screens name the same values two ways: uid or userId, officer or manager,
 * onMic or speaker.
 */
public class CRUserItem implements UserIdsHolder {
    private long uid;
    private boolean owner;
    private boolean officer;
    private boolean onMic;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return uid;
    }

    public void setUserId(long userId) {
        this.uid = userId;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isOfficer() {
        return officer;
    }

    public void setOfficer(boolean officer) {
        this.officer = officer;
    }

    public boolean isManager() {
        return officer;
    }

    public void setManager(boolean manager) {
        this.officer = manager;
    }

    public boolean isOnMic() {
        return onMic;
    }

    public void setOnMic(boolean onMic) {
        this.onMic = onMic;
    }

    public boolean isSpeaker() {
        return onMic;
    }

    public void setSpeaker(boolean speaker) {
        this.onMic = speaker;
    }

    @Override
    public Long[] getUserIds() {
        return new Long[]{uid};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CRUserItem && ((CRUserItem) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * The owner first, then officers, then users on a seat, then the rest; each group by uid.
     */
    public static class CRUserItemComparator implements Comparator<CRUserItem> {
        @Override
        public int compare(CRUserItem a, CRUserItem b) {
            if (a.owner != b.owner) return a.owner ? -1 : 1;
            if (a.officer != b.officer) return a.officer ? -1 : 1;
            if (a.onMic != b.onMic) return a.onMic ? -1 : 1;
            return Long.compare(a.uid, b.uid);
        }
    }

    /**
     * The same order, under the name the manager list uses.
     */
    public static class UserComparator extends CRUserItemComparator {
    }
}
