/*
 * Base for fragments that show user info and reload it when EventBus reports a successful login or
 * a refresh of the user's own info. The subscriber is registered in onCreate and unregistered in
 * onDestroy. The KEY_LOAD_CACHE and KEY_QUERY_ROOM arguments set the flags passed to loadUserInfo.
 * Subclasses supply getUserId for the remote fetch and receive results in onUserInfoLoaded.
 * Nothing here loads on creation, so the first load depends on an event or a subclass call.
 */
package com.ixsaza.candy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.callback.ResultCallback;
import app.di.CoreManager;

import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.user.UserEvent;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;

import log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseUserableFragment extends BaseFragment {

    public static final String KEY_LOAD_CACHE = "load_cache";
    public static final String KEY_QUERY_ROOM = "query_room";

    private boolean loadCache = true;
    private boolean queryRoom = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus(this);
        Bundle args = getArguments();
        if (args != null) {
            // The defaults match the field initialisers, so missing keys keep the cache on and the
            // room query off.
            loadCache = args.getBoolean(KEY_LOAD_CACHE, true);
            queryRoom = args.getBoolean(KEY_QUERY_ROOM, false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, so no event reaches a half-destroyed fragment.
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only LINK_LOGIN_SUCCESS triggers a reload; other login events are ignored.
        if (event == LoginEvent.LINK_LOGIN_SUCCESS) {
            // refresh
            loadUserInfo(loadCache, queryRoom);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        Logger.debug("onUserEvent#" + event.event);
        if (event.event == UserEvent.Event.SELF_USER_INFO_REFRESH) {
            loadUserInfo(loadCache, queryRoom);
        }
    }

    protected void loadUserInfo(boolean cache, boolean queryRoom) {
        // The cached self info returns early only when cache is on and queryRoom is off. That copy
        // is the current user's own info whatever getUserId returns.
        if (cache && !queryRoom) {
            UserInfo userInfo = CoreManager.get(UserRepository.class).getSelfUserInfo();
            if (userInfo != null) {
                onUserInfoLoaded(userInfo);
                return;
            }
        }
        // The remote fetch runs only when logged in. onFailure is empty, so a failed fetch never
        // reaches onUserInfoLoaded.
        if (isLoggedIn()) {
            CoreManager.get(UserRepository.class).fetchUserInfo(
                    getUserId(),
                    cache,
                    queryRoom,
                    new ResultCallback<UserInfo>() {

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            onUserInfoLoaded(userInfo);
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });
        }
    }

    /**
     * The id passed to UserRepository.fetchUserInfo when the cache is skipped or empty.
     */
    protected abstract long getUserId();

    protected abstract void onUserInfoLoaded(UserInfo userInfo);
}
