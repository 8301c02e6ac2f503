/*
 * Holds one family application or notice record from the protobuf JiazuApply message, parcelable
 * for passing between components. Through UserIdsHolder it reports which user should be shown for
 * the record. from converts a response list, getDisplayUserId picks between the acting user and
 * the other user according to type, and getUserIds exposes that single choice.
 */
package com.ixsaza.candy.model.family.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtocolJiazu;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyApplyMessage implements Parcelable, UserIdsHolder {

    private String transid;

    private long operator;

    private long familyId;

    private int type;

    private long who;

    private int stamp;

    /**
     * Empty input gives the immutable Collections.emptyList(); otherwise a presized ArrayList
     * holds one message per entry, in input order.
     */
    public static List<FamilyApplyMessage> from(List<ProtocolJiazu.JiazuApply> src) {
        List<FamilyApplyMessage> ret = null;
        if (CollectionUtils.isEmpty(src)) {
            ret = Collections.emptyList();
        } else {
            ret = new ArrayList<FamilyApplyMessage>(src.size());
            FamilyApplyMessage am = null;
            for (ProtocolJiazu.JiazuApply a : src) {
                am = new FamilyApplyMessage(a);
                ret.add(am);
            }
        }

        return ret;
    }

    public FamilyApplyMessage(ProtocolJiazu.JiazuApply apply) {
        transid = apply.getTransid();
        // The message's userid is stored as operator; who is kept separately for the types that
        // show the other user.
        operator = apply.getUserid();
        familyId = apply.getJiazuid();
        type = apply.getType();
        who = apply.getWho();
        stamp = apply.getStamp();
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public long getOperator() {
        return operator;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getWho() {
        return who;
    }

    public void setWho(long who) {
        this.who = who;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    /**
     * Types 3 and 5 return who; types 1, 2, 4 and any other number return operator. For example,
     * with operator 100 and who 200, type 5 gives 200 and type 7 gives 100.
     */
    public long getDisplayUserId() {
        // 类型3、5显示who，其余显示操作者
        if (type == 1 || type == 2 || type == 4) {
            return operator;
        } else if (type == 3 || type == 5) {
            return who;
        } else {
            return operator;
        }
    }

    /**
     * Always a one-element array holding the display id, so callers that resolve user data see
     * only the user this message shows.
     */
    @Override
    public Long[] getUserIds() {
        return new Long[]{getDisplayUserId()};
    }

    @Override
    public String toString() {
        return "FamilyApplyMessage{" +
                "transid='" + transid + '\'' +
                ", operator=" + operator +
                ", familyId=" + familyId +
                ", type=" + type +
                ", who=" + who +
                ", stamp=" + stamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: a String, two longs, an int, a long and an int.
        dest.writeString(transid);
        dest.writeLong(operator);
        dest.writeLong(familyId);
        dest.writeInt(type);
        dest.writeLong(who);
        dest.writeInt(stamp);
    }

    public static final Creator<FamilyApplyMessage> CREATOR = new Creator<FamilyApplyMessage>() {
        public FamilyApplyMessage createFromParcel(Parcel in) {
            return new FamilyApplyMessage(in);
        }

        public FamilyApplyMessage[] newArray(int size) {
            return new FamilyApplyMessage[size];
        }
    };

    /**
     * Leaves every field at its default: transid is null and the numbers are 0, and type 0 makes
     * getDisplayUserId return operator.
     */
    public FamilyApplyMessage() {
    }

    /**
     * Reads in writeToParcel's order; CREATOR calls this to rebuild each instance.
     */
    public FamilyApplyMessage(Parcel in) {
        transid = in.readString();
        operator = in.readLong();
        familyId = in.readLong();
        type = in.readInt();
        who = in.readLong();
        stamp = in.readInt();
    }
}
