/*
 * Builds request parameter maps through RequestParams, sends them through RetrofitUtils with the
 * caller's Observer passed straight through, and saves accounts through AccountDao.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

public class PhoneLoginModel implements PhoneLoginContract.Model {


    @Override
    public void sendSmsCode(String phone, Observer<ResponseBody> loginCallback) {
        // The purpose string from verification_code_login is sent with the phone number in the SMS
        // request.
        Map<String, String> maps = RequestParams.getInstance().smsCodeParams(phone, ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_login", "string")));
        RetrofitUtils.getInstance().getVerificationCode(maps, loginCallback);
    }

    @Override
    public void login(String phone, String code, Observer<ResponseBody> loginCallback) {
        // Only the login type, phone and code are filled; the other fields are empty strings, and
        // the last one is null.
        Map<String, String> maps = RequestParams.getInstance().build("", "", "",
                "", ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")), "", phone, code,
                "", null);
        // The same login type string also goes to RetrofitUtils.login next to the map.
        RetrofitUtils.getInstance().login(maps, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")), loginCallback);
    }

    @Override
    public void saveLoginInfo(String idNum, String userName, String password, String token, String loginType,String phone) {
        // Stores the values exactly as passed.
        AccountDao.save(idNum, userName, password, token, loginType, phone);
    }
}
