package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * The sendSmsCode and login methods here take an Observer, as the parent's do. They override
 * the parent's methods with the same requests, so calls made with an Observer reach these, not
 * PhoneLoginModel.
 */
public class RxPhoneLoginModel extends PhoneLoginModel {
    @Override
    public void saveLoginInfo(@NonNull String idNum, @NonNull String userName, @NonNull String password, @NonNull String token, @NonNull String loginTag, @NonNull String phoneNum) {
        // Stores the password as given. RxPhoneLoginPresenter passes the result of
        // Md5Utils.encrypt.
        AccountDao.save(idNum, userName, password, token, loginTag, phoneNum);
    }

    public void sendSmsCode(String phone, Observer<ResponseBody> repliedLoginCallback) {
        Map<String, String> maps = RequestParams.getInstance().smsCodeParams(phone, ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_login", "string")));
        RetrofitUtils.getInstance().getVerificationCode(maps, repliedLoginCallback);
    }

    public void login(String phone, String code, Observer<ResponseBody> loginCallback) {
        // Same positional parameter layout as PhoneLoginModel.login: only the type, phone and code
        // are filled.
        Map<String, String> maps = RequestParams.getInstance().build("", "", "",
                "", ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")), "", phone, code,
                "", null);
        RetrofitUtils.getInstance().login(maps, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")), loginCallback);
    }
}
