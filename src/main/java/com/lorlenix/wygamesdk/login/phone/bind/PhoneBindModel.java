/*
 * Sends the same two requests as PhoneBindApi, with the same parameters. One is an SMS code
 * request tagged with the bind-phone purpose string; the other is a bind request carrying the
 * account, phone and SMS code. Replies go only to the observer passed in, and nothing is returned
 * or kept here.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * 绑定手机
 */
public class PhoneBindModel implements BindPhoneContract.BindPhoneApi {

    @Override
    public void requestSmsCode(String phone, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().getVerificationCode(RequestParams.getInstance().smsCodeParams(phone, ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_bind_phone", "string"))), observer);
    }

    @Override
    public void bindPhone2(String account, String phone, String smsCode, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().bindPhone(RequestParams.getInstance().bindPhoneParams(account, phone, smsCode), observer);
    }
}
