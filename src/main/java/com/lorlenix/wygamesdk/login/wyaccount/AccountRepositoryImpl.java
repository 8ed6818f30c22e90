package com.lorlenix.wygamesdk.login.wyaccount;

import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.AccountParams;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class AccountRepositoryImpl implements AccountRepository {
    @Override
    public void login4(String username, String password, io.reactivex.k<ResponseBody> observer) {
        RetrofitUtils.getInstance().login(AccountParams.getInstance().loginParams("", "", username, password, ResourceIdUtils.getString(ResourceIdUtils.getResId("login_type_wk_account", "string")), "", "", "", "", null), ResourceIdUtils.getString(ResourceIdUtils.getResId("login_type_wk_account", "string")), observer);
    }

    @Override
    public void register2(String username, String password, io.reactivex.k<ResponseBody> observer) {
        RetrofitUtils.getInstance().register(AccountParams.getInstance().registerParams(username, password), observer);
    }

    @Override
    public void saveLoginInfo(@NonNull String accountUid, @NonNull String account, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String name) {
        AccountDao.save(accountUid, account, password, token, loginType, name);
    }
}
