package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.utils.AccountParams;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 绑定手机
 */
public class PhoneBindApi implements BindPhoneModel {

    @Override
    public void requestCode(String mobile, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().getVerificationCode(AccountParams.a()
                .d(mobile, ResourceIdUtils.a(ResourceIdUtils.a("verification_code_bind_phone", "string"))), callback);
    }

    @Override
    public void bindPhoneRequest(String account, String mobile, String code, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().bindPhone(AccountParams.a()
                .a(account, mobile, code), callback);
    }
}
