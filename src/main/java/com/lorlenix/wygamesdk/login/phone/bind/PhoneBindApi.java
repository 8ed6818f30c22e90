/*
 * Network side of phone binding. Each call builds request parameters through RequestParams and
 * hands them, with the caller's observer, to the shared RetrofitUtils instance, so results arrive
 * only through that observer. The SMS request is tagged with the bind-phone purpose string
 * resource, and the bind request carries the account, phone and code.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 绑定手机
 */
public class PhoneBindApi implements BindPhoneContract.BindPhoneApi {

    @Override
    public void requestSmsCode(String mobile, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().getVerificationCode(RequestParams.getInstance()
                .smsCodeParams(mobile, ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_bind_phone", "string"))), callback);
    }

    @Override
    public void bindPhone2(String account, String mobile, String code, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().bindPhone(RequestParams.getInstance()
                .bindPhoneParams(account, mobile, code), callback);
    }
}
