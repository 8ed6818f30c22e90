/*
 * Data access for the account screen. Login and register deliver the raw server response to an
 * RxJava observer. saveLoginInfo stores a signed-in account's uid, credentials, token, login type
 * and name.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.support.annotation.NonNull;

import okhttp3.ResponseBody;

public interface AccountRepository {

    void login4(String username, String password, io.reactivex.Observer<ResponseBody> observer);

    void register2(String username, String password, io.reactivex.Observer<ResponseBody> observer);

    void saveLoginInfo(@NonNull String accountUid, @NonNull String account, @NonNull String password,
                       @NonNull String token, @NonNull String loginType, @NonNull String name);
}
