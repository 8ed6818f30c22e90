package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class WyAccountModel implements WyAccountContract.Model {

    @Override
    public void login(String account, String pwd, Observer<ResponseBody> observer) {
        String loginType = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string"));
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build("", "", account, pwd, loginType, "", "", "", "", null), loginType, observer);
    }

    @Override
    public void register(String account, String pwd, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().register(RequestParams.getInstance().registerParams(account, pwd), observer);
    }

    @Override
    public void saveLoginInfo(String uid, String account, String pwd, String token, String loginType, String phone) {
        AccountDao.save(uid, account, pwd, token, loginType, phone);
    }
}
