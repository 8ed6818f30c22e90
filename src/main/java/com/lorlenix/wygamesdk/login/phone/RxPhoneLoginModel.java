package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.AccountParams;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.k;

import okhttp3.ResponseBody;

/**
 * The sendSmsCode and login methods here take a k callback instead of an Observer. They overload
 * the parent's methods rather than override them, so calls made with an Observer still reach
 * PhoneLoginModel.
 */
public class RxPhoneLoginModel extends PhoneLoginModel {
    @Override
    public void saveLoginInfo(@NonNull String idNum, @NonNull String userName, @NonNull String password, @NonNull String token, @NonNull String loginTag, @NonNull String phoneNum) {
        // Stores the password as given. RxPhoneLoginPresenter passes the result of
        // DataUtils.encrypt.
        AccountDao.saveAccount(idNum, userName, password, token, loginTag, phoneNum);
    }

    public void sendSmsCode(String phone, k<ResponseBody> repliedLoginCallback) {
        Map<String, String> maps = AccountParams.getInstance().smsCodeParams(phone, ResourceIdUtils.getString(ResourceIdUtils.getResourceId("verification_code_login", "string")));
        RetrofitUtils.getInstance().getVerificationCode(maps, repliedLoginCallback);
    }

    public void login(String phone, String code, k<ResponseBody> loginCallback) {
        // Same positional parameter layout as PhoneLoginModel.login: only the type, phone and code
        // are filled.
        Map<String, String> maps = AccountParams.getInstance().loginParams("", "", "",
                "", ResourceIdUtils.getString(ResourceIdUtils.getResourceId("login_type_phone_verification_code", "string")), "", phone, code,
                "", null);
        RetrofitUtils.getInstance().login(maps, ResourceIdUtils.getString(ResourceIdUtils.getResourceId("login_type_phone_verification_code", "string")), loginCallback);
    }
}
