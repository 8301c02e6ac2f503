/*
 * Plain data holder for one family, built from the protobuf JiazuInfo message and passed between
 * Android components as a Parcelable. fromJiazuList converts a whole response list. The protobuf
 * constructor maps the fields and fills each absent optional limit with 0. writeToParcel and the
 * Parcel constructor write and read the same eight fields in the same order, and that shared order
 * is what lets a parceled Family come back intact.
 */
package com.ixsaza.candy.model.family.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtocolJiazu;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Family implements Parcelable {

    private long familyId;

    private String name;

    private int members;

    private String icon;

    private long clanUid;

    /**
     * 最大人数
     */
    private int maximum;

    /**
     * 家族日限加入次数
     */
    private int joinday;

    /**
     * 家族日限退出次数
     */
    private int quitday;

    /**
     * When CollectionUtils.isEmpty reports src empty, returns the immutable
     * Collections.emptyList(), so callers must not add to the result. Otherwise it returns a new
     * ArrayList presized to src.size(), with one Family per entry in input order.
     */
    public static List<Family> fromJiazuList(List<ProtocolJiazu.JiazuInfo> src) {
        List<Family> ret = null;
        if (CollectionUtils.isEmpty(src)) {
            ret = Collections.emptyList();
        } else {
            ret = new ArrayList<Family>(src.size());
            Family family = null;
            for (ProtocolJiazu.JiazuInfo f : src) {
                family = new Family(f);
                ret.add(family);
            }
        }

        return ret;
    }

    public Family(ProtocolJiazu.JiazuInfo info) {
        familyId = info.getJiazuid();
        name = info.getName();
        members = info.getTotal();
        icon = info.getAvata();
        clanUid = info.getOwner();
        // The has checks give 0 for a limit the message does not carry, so 0 here cannot be told
        // apart from a 0 the server actually sent.
        maximum = info.hasMaximum() ? info.getMaximum() : 0;
        joinday = info.hasJoinday() ? info.getJoinday() : 0;
        quitday = info.hasQuitday() ? info.getQuitday() : 0;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getClanUid() {
        return clanUid;
    }

    public void setClanUid(long clanUid) {
        this.clanUid = clanUid;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getJoinday() {
        return joinday;
    }

    public void setJoinday(int joinday) {
        this.joinday = joinday;
    }

    public int getQuitday() {
        return quitday;
    }

    public void setQuitday(int quitday) {
        this.quitday = quitday;
    }

    @Override
    public String toString() {
        return "Family{" +
                "familyId=" + familyId +
                ", name='" + name + '\'' +
                ", members=" + members +
                ", icon='" + icon + '\'' +
                ", clanUid=" + clanUid +
                ", maximum=" + maximum +
                ", joinday=" + joinday +
                ", quitday=" + quitday +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly: a long, a String, an int, a String, a
        // long and three ints; swapping two writes makes every later read take the wrong bytes.
        dest.writeLong(familyId);
        dest.writeString(name);
        dest.writeInt(members);
        dest.writeString(icon);
        dest.writeLong(clanUid);
        dest.writeInt(maximum);
        dest.writeInt(joinday);
        dest.writeInt(quitday);


    }

    /**
     * Android uses this to rebuild single Family objects and arrays of them from a Parcel.
     */
    public static final Creator<Family> CREATOR = new Creator<Family>() {
        public Family createFromParcel(Parcel in) {
            return new Family(in);
        }

        public Family[] newArray(int size) {
            return new Family[size];
        }
    };

    /**
     * Reads in writeToParcel's order; CREATOR calls this to rebuild each instance.
     */
    public Family(Parcel in) {
        familyId = in.readLong();
        name = in.readString();
        members = in.readInt();
        icon = in.readString();
        clanUid = in.readLong();
        maximum = in.readInt();
        joinday = in.readInt();
        quitday = in.readInt();

    }
}
