/*
 * Builds the request parameter maps for the visitor, wx-code and token logins, sends them through
 * the RetrofitUtils singleton, and forwards account storage to AccountDao. Each login method
 * resolves its login type from a string resource. It passes that type both inside the map, as the
 * fifth argument of RequestParams.build, and as the separate second argument of
 * RetrofitUtils.login. The caller's Observer goes straight through, so parsing and callbacks
 * happen in the observer, not here. Unused parameter slots are filled with empty strings, and the
 * last slot with null.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class VisitorLoginModel implements VisitorContract.VisitorModel {
    @Override
    public void login(Observer<ResponseBody> observer) {
        // A visitor login carries no user data: only the login type slot is filled.
        Map<String, String> allParams = RequestParams.getInstance()
                .build("",
                        "",
                        "",
                        "",
                        ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                        "",
                        "",
                        "",
                        "",
                        null);

        RetrofitUtils.getInstance().login(allParams,
                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                observer);
    }

    @Override
    public void loginWithWxCode(String wechatCode, Observer<ResponseBody> observer) {
        // The wx code goes into the sixth slot of RequestParams.build, which the visitor login
        // leaves empty.
        Map<String, String> allParams = RequestParams.getInstance()
                .build("",
                        "",
                        "",
                        "",
                        ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx", "string")),
                        wechatCode,
                        "",
                        "",
                        "",
                        null);

        RetrofitUtils.getInstance().login(allParams,
                ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx", "string")),
                observer);
    }

    @Override
    public void updateAccount(@NonNull String userId, @NonNull String password) {
        // Both values go to AccountDao.update unchanged; the presenters call this with a user id
        // and a refreshed token.
        AccountDao.update(userId, password);
    }

    @Override
    public void loginWithToken(String uid, String token, String pwd, Observer<ResponseBody> observer) {
        // Looked up once and reused for both the map and the call, where the other two login
        // methods resolve their type twice.
        String loginType = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_check_token", "string"));
        Map<String, String> allParams = RequestParams.getInstance().build(uid,
                "",
                token,
                pwd,
                loginType,
                "",
                "",
                "", ""
                ,

                null);
        RetrofitUtils.getInstance().login(allParams, loginType, observer);
    }

    @Override
    public void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String pwd,
                            @NonNull String token,
                            @NonNull String loginType,
                            @NonNull String phone) {
        // The callers shown pass a password already put through Md5Utils.encrypt and an empty
        // phone; this method stores whatever it is given.
        AccountDao.save(uid, account, pwd, token, loginType, phone);
    }
}
