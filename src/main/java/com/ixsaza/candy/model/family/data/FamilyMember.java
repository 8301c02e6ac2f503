/*
 * Pairs a user id with a family role, converted from the protobuf JiazuMember message and
 * parcelable. Role.from maps the protocol's numeric role to the enum. equals and hashCode compare
 * both uid and role. The parcel form stores the role by enum ordinal rather than by its protocol
 * number.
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

public class FamilyMember implements Parcelable, UserIdsHolder {

    /**
     * Protocol numbers are 1, 2 and 10; NONE stands for 0 and for any number not listed.
     */
    public enum Role {
        NONE(0),
        CLAN(1),
        ASSISTANT(2),
        MEMBER(10);
        private int role;

        private Role(int role) {
            this.role = role;
        }

        /**
         * Unknown codes such as 3 or -1 map to NONE rather than null, so a member built from the
         * protocol message never has a null role.
         */
        public static Role from(int src) {
            Role role = null;
            switch (src) {
                case 1:
                    role = CLAN;
                    break;

                case 2:
                    role = ASSISTANT;
                    break;

                case 10:
                    role = MEMBER;
                    break;

                default:
                    role = NONE;
            }

            return role;
        }
    }

    private long uid;

    private Role role;

    /**
     * Empty input gives the immutable Collections.emptyList(); otherwise a presized ArrayList
     * holds one member per entry, in input order.
     */
    public static List<FamilyMember> fromJiazuMemberList(List<ProtocolJiazu.JiazuMember> src) {
        List<FamilyMember> ret = null;
        if (CollectionUtils.isEmpty(src)) {
            ret = Collections.emptyList();
        } else {
            ret = new ArrayList<FamilyMember>(src.size());
            FamilyMember member = null;
            for (ProtocolJiazu.JiazuMember m : src) {
                member = new FamilyMember(m);
                ret.add(member);
            }
        }

        return ret;
    }

    public FamilyMember(ProtocolJiazu.JiazuMember m) {
        uid = m.getUserid();
        role = Role.from(m.getRole());
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    @Override
    public Long[] getUserIds() {
        return new Long[]{uid};
    }

    /**
     * Two members are equal only with the same uid and the same role, so one user under two roles
     * counts as two entries in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FamilyMember that = (FamilyMember) o;

        if (uid != that.uid) return false;
        if (role != that.role) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (uid ^ (uid >>> 32));
        // A null role contributes 0, which matches equals treating two null roles as equal.
        result = 31 * result + (role != null ? role.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FamilyMember{" +
                "uid=" + uid +
                ", role=" + role +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        // Writes the ordinal, not the protocol number: MEMBER goes out as 3 rather than 10, and
        // null goes out as -1. Reordering the enum constants changes how parcels written earlier
        // are read.
        dest.writeInt(role == null ? -1 : role.ordinal());
    }

    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        public FamilyMember createFromParcel(Parcel in) {
            return new FamilyMember(in);
        }

        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };

    public FamilyMember(Parcel in) {
        uid = in.readLong();
        int roleIndex = in.readInt();
        // -1 restores null; any other value indexes Role.values(), so it must be an ordinal
        // written by writeToParcel.
        role = roleIndex == -1 ? null : Role.values()[roleIndex];
    }

}
