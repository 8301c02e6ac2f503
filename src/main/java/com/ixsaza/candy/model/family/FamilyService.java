package com.ixsaza.candy.model.family;

import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.model.family.data.FamilyApplyMessage;
import com.ixsaza.candy.model.family.data.FamilyMember;

import app.model.base.ModelContract;

import rx.Observable;

import tuple.Tuples;

import java.util.List;

/**
 * 家族服务接口
 */
public interface FamilyService extends ModelContract {

    /**
     * The flag setHasNewApply writes.
     */
    boolean isFamilyFlagOne();

    /**
     * The flag setHasNewMessage writes.
     */
    boolean isFamilyFlagTwo();

    void setHasNewApply(boolean value);

    void setHasNewMessage(boolean value);

    /**
     * The id of the family the current user owns, 0 when there is none.
     */
    Observable<Long> requestFamilyId();

    long getCachedFamilyId();

    void clearFamilyCache();

    Observable<FamilySession> requestFamilySession();

    /**
     * Emits null when the current user is in no family.
     */
    Observable<Family> requestMyFamily();

    /**
     * (state, family id, day) of the current user.
     */
    Observable<Tuples.Tuple3<FamilyModel.ApplyFamilyState, Long, Integer>> requestApplyFamilyState();

    Observable<Family> requestFamily(long familyId);

    Observable<List<Family>> getFamilyList(int page);

    Observable<List<FamilyMember>> requestFamilyMembers(long familyId, int page);

    /**
     * (true, "") when sent, (false, server text) when refused.
     */
    Observable<Tuples.Pair<Boolean, String>> requestJoinFamily(long familyId);

    Observable<Tuples.Pair<Boolean, String>> requestQuitFamily(long familyId);

    /**
     * Emits the server's code.
     */
    Observable<Integer> requestCancelApply(long familyId);

    Observable<Boolean> requestKickoutMember(long familyId, long memberUid);

    Observable<Boolean> agreeApply(long familyId, String transId, long uid);

    Observable<FamilyApplyMessage> queryApplyMessage(String transId);

    Observable<List<FamilyApplyMessage>> queryApplyMessages(long familyId, int page);
}
