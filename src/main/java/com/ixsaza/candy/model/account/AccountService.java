/*
 * Declares the account operations the model layer offers: reading the current account's identity
 * and token, checking login state, and starting anonymous, QQ or link logins. Login and logout
 * results arrive as RxJava Observables, several of them as pairs of a flag with extra data such as
 * a string, an integer or a list of candidate nicknames.
 */
package com.ixsaza.candy.model.account;

import app.model.base.ModelContract;

import tuple.Tuples;

import java.util.List;

import rx.Observable;

public interface AccountService extends ModelContract {

    public String getSignature();

    public String getNickname();

    public long getUserId();

    public int getOauthType();

    public AccountInfo getAccountInfo();

    public AccountInfo getCachedAccountInfo();

    public void refreshAccount();

    public boolean isAnonymous();

    public boolean isSelf(long userId);

    public boolean isLoggedIn();

    public LoginModel.LoginState getLoginState();

    public boolean clearAnonymousConfig();

    public boolean hasToken();

    public void updateLoginConfig();

    public String getToken();

    public void requestMyAccount();

    public boolean hasAnonymousAccount();

    public Observable<Boolean> observeLogout();

    public Observable<Tuples.Pair<Boolean, String>> anonymousLogin(int sex, String nickname);

    public void autoLogin();

    public Observable<Boolean> reloginAnonymous();

    public Observable<Tuples.Pair<Integer, Boolean>> qqLogin();

    public Observable<Tuples.Pair<Integer, Boolean>> bindQQ();

    public Observable<Boolean> linkLogin();

    public Observable<Tuples.Pair<Boolean, List<String>>> fetchRandomNicknames();
}
