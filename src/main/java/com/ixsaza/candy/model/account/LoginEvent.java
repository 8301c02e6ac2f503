/*
 * Names the possible login outcomes and account-state changes as constants.
 */
package com.ixsaza.candy.model.account;

public enum LoginEvent {
    NONE,
    LOCAL_LOGIN,
    LINK_LOGIN_SUCCESS,
    LINK_LOGIN_FAIL,
    OAUTH_FAILED,
    LOGOUTED,
    OAUTH_CHANGED
}
