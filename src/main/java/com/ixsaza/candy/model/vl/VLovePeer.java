/*
 * Represents one love pair from the signed-in user's side. It holds the stored pair record and
 * works out which of its two user ids belongs to the current account, which it reads from
 * AccountService on each call. Copies come from a stored entity or from another peer. Parceling
 * adds no fields, so a peer carries exactly what LoveInfoEntity parcels.
 */
package com.ixsaza.candy.model.vl;

import android.os.Parcel;
import android.os.Parcelable;

import app.di.CoreManager;
import com.ixsaza.candy.model.DB.entity.LoveInfoEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.framework.utils.CollectionUtils;

/**
 * 恋爱双方
 */
public class VLovePeer extends LoveInfoEntity {

    public VLovePeer() {
        super();
    }

    public VLovePeer(LoveInfoEntity entity) {
        setLoveid(entity.getLoveid());
        setUserida(entity.getUserida());
        setUseridb(entity.getUseridb());
        setStampBegin(entity.getStampBegin());
        setStampEnd(entity.getStampEnd());
        setOver(entity.getOver());
        setAppraise(entity.getAppraise());
    }

    public void updateFrom(VLovePeer peer) {
        // When CollectionUtils reports the source empty, this object stays unchanged; otherwise
        // the same seven fields the entity constructor copies are overwritten.
        if (!CollectionUtils.isEmpty(peer)) {
            setLoveid(peer.getLoveid());
            setUseridb(peer.getUseridb());
            setUserida(peer.getUserida());
            setStampBegin(peer.getStampBegin());
            setStampEnd(peer.getStampEnd());
            setOver(peer.getOver());
            setAppraise(peer.getAppraise());
        }
    }

    /**
     * True when the signed-in user's id equals either side of the pair; the other peer methods
     * return 0 or null when it is false.
     */
    public boolean isMyLove() {
        long uid = CoreManager.get(AccountService.class).getUserId();
        return uid == getUserida() || uid == getUseridb();
    }

    /**
     * Example: userida 10, useridb 20, signed-in user 20 gives peerUid 10; userida matches it, so
     * uid becomes 20 and the session is "20_10", that is, self id, underscore, peer id.
     */
    public String getPeerSession() {
        String peerSession = null;
        if (isMyLove()) {
            long peerUid = getPeerUserId();
            long uid = 0;
            if (getUserida() == peerUid) {
                uid = getUseridb();
            } else {
                uid = getUserida();
            }
            peerSession = uid + "_" + peerUid;
        }
        return peerSession;
    }

    /**
     * Returns whichever side equals the current account id, or 0 when the account is not in the
     * pair.
     */
    public long getSelfUserId() {
        if (!isMyLove()) {
            return 0;
        }
        long myUid = CoreManager.get(AccountService.class).getUserId();
        boolean updA = myUid == getUserida();
        return updA ? getUserida() : getUseridb();
    }

    /**
     * @return peer user id or zero
     */
    public long getPeerUserId() {
        if (!isMyLove()) {
            return 0;
        }
        long myUid = CoreManager.get(AccountService.class).getUserId();
        boolean updA = myUid == getUserida();
        boolean updB = myUid == getUseridb();
        if (!updA && !updB) {
            return 0;
        }
        return updA ? getUseridb() : getUserida();
    }

    // ========================================= Parcelable ======================

    public static final Parcelable.Creator<VLovePeer> CREATOR = new Parcelable.Creator<VLovePeer>() {
        public VLovePeer createPeer(Parcel in) {
            return new VLovePeer(in);
        }

        public VLovePeer[] newPeerArray(int size) {
            return new VLovePeer[size];
        }


        // Both Creator methods delegate to the helpers above, and createPeer reads through the
        // protected Parcel constructor, which in turn reads through LoveInfoEntity.
        @Override
        public VLovePeer createFromParcel(Parcel in) {
            return createPeer(in);
        }

        @Override
        public VLovePeer[] newArray(int size) {
            return newPeerArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected VLovePeer(Parcel in) {
        super(in);
    }
}
