/*
 * Model for password recovery that keeps no state: each method builds request parameters through
 * the RequestParams singleton and passes them, with the caller's observer, to the RetrofitUtils
 * singleton, so every outcome reaches the caller only through that observer.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * description: 找回密码界面model实现类
 **/
public class RecoverModel implements RecoverPwdContract.PhoneAccountModel {

    /**
     * 描述:发送验证码
     **/
    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResponseBody> observer) {
        // Besides the phone number, the SMS parameters take a localized string that is resolved by
        // resource name at call time.
        RetrofitUtils.getInstance().getVerificationCode(
                RequestParams.getInstance().smsCodeParams(phoneNum, ResourceLookup.getString(
                        ResourceLookup.getResourceId("verification_code_forget_pwd", "string"))), observer);
    }

    /**
     * 描述: 找回密码，重置密码
     **/
    @Override
    public void submitForm(String phoneNum, String code, String psw, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().recoverPwd(
                RequestParams.getInstance().recoverPwdParams(phoneNum, code, psw), observer);
    }
}
