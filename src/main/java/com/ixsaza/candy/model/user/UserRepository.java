package com.ixsaza.candy.model.user;

import app.model.base.ModelContract;
import app.callback.ResultCallback;

import rx.Observable;

import tuple.Tuples;

import java.util.List;

public interface UserRepository extends ModelContract {
    /**
     * 获取UserInfo
     */
    UserInfo getUserInfo(long uid);

    /**
     * The parameter uer holds uids; the result is a list of UserInfo.
     */
    List<UserInfo> getUserInfos(List<Long> uer);

    Observable<Tuples.Pair<Boolean, String>> updateUserProfile(String nickName, String sign, String avata, String birthdayStandardStr, String interest, String album);

    Observable<Tuples.Pair<Boolean, Boolean>> setFollowState(boolean isPass, long uid);

    /**
     * The result arrives through the callback, not as a return value. useCache and needCache are
     * separate flags.
     */
    void fetchUserInfo(long uid, final boolean useCache, final boolean needCache, ResultCallback<UserInfo> callback);

    void fetchUserInfoList(List<Long> uids, final boolean useCache, final boolean needCache, ResultCallback<List<UserInfo>> callback);

    /**
     * fetchUserInfo as an Observable: one UserInfo (null for an unknown user), or a PMError.
     */
    Observable<UserInfo> getUserInfo(long uid, boolean useCache, boolean needCache);

    /**
     * fetchUserInfoList as an Observable: the list (null for no uids), or a PMError.
     */
    Observable<List<UserInfo>> getUserInfos(List<Long> uids, boolean useCache, boolean needCache);

    Observable<Boolean> checkNickName(final String trim);

    boolean isFollowing(long uId);

    /**
     * 获取当前用户的个人信息
     */
    UserInfo getSelfUserInfo();

    /**
     * 获取对方的关注列表
     */
    Observable<List<Long>> getFollowList(long uid);

    Observable<Boolean> checkFollowing(long uid);

    /**
     * 获取用户的被关注数量
     */
    Observable<Long> getFollowerCount(long uid);
}
