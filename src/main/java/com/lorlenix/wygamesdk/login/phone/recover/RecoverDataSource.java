/*
 * Data layer for password recovery. It builds request parameters through RequestParams and passes
 * them, with the caller's observer, to the shared RetrofitUtils instance. The code request is
 * tagged with the forget-password purpose string. The reset request carries the phone, the code
 * and the already-hashed password.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * 恢复密码的数据层
 */
public class RecoverDataSource implements RecoverPwdContract.PhoneAccountModel {

    @Override
    public void requestVerificationCode(String mobile, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().getVerificationCode(RequestParams.getInstance()
                .smsCodeParams(mobile, ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_forget_pwd", "string"))), observer);
    }

    @Override
    public void submitForm(String mobile, String code, String encodedPassword, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().recoverPwd(RequestParams.getInstance()
                .recoverPwdParams(mobile, code, encodedPassword), observer);
    }
}
