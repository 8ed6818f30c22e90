/*
 * Implements the repository by sending requests through RetrofitUtils and saving accounts through
 * AccountDao.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class AccountRepositoryImpl implements AccountRepository {
    @Override
    public void login4(String username, String password, io.reactivex.Observer<ResponseBody> observer) {
        // Login parameters carry the username, the password and the account login type from a
        // string resource, with the other fields blank or null. The same login type string is also
        // passed to RetrofitUtils.login as its own argument.
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build("", "", username, password, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")), "", "", "", "", null), ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")), observer);
    }

    @Override
    public void register2(String username, String password, io.reactivex.Observer<ResponseBody> observer) {
        // Registration sends only the username and password, packaged by
        // RequestParams.registerParams.
        RetrofitUtils.getInstance().register(RequestParams.getInstance().registerParams(username, password), observer);
    }

    @Override
    public void saveLoginInfo(@NonNull String accountUid, @NonNull String account, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String name) {
        // Persistence is left wholly to AccountDao; nothing is checked or changed before the
        // hand-off.
        AccountDao.save(accountUid, account, password, token, loginType, name);
    }
}
