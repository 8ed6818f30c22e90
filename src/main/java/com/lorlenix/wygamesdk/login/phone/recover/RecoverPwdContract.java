/*
 * Groups the three roles of password recovery. The model sends the code and reset requests, the
 * view supplies input and shows results, and the presenter is driven by the view. The view is
 * typed on RecoverPresenter through BaseView, and the presenter holds the view, so each side calls
 * the other.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

/**
 * 恢复密码的契约接口
 */
public interface RecoverPwdContract {

    interface PhoneAccountModel {
        void requestVerificationCode(String phone, Observer<ResponseBody> observer);

        /**
         * encodedPassword is sent as given, and RecoverContract passes the MD5 digest of the new
         * password rather than the plain text.
         */
        void submitForm(String mobile, String code, String encodedPassword, Observer<ResponseBody> observer);
    }

    interface RecoverPwdView extends BaseView<RecoverPresenter> {
        void showError(String mess);

        /**
         * 显示账号和密码的信息
         *
         * @param account  账号
         * @param password 密码
         */
        void showAccountInfo(String account, String password);

        /**
         * 开始短信验证的倒计时
         */
        void startCountdown();

        /**
         * 修改密码的验证码
         *
         * @return 验证码
         */
        String getCode();

        /**
         * 修改密码的手机号码
         *
         * @return 手机号码
         */
        String getPhone();

        /**
         * 新密码
         *
         * @return 新密码
         */
        String getPassword();

        /**
         * RecoverPwdFragment implements this by popping the fragment back stack.
         */
        void goBack();
    }

    interface RecoverPresenter extends BasePresenter {
        /**
         * 发送验证码
         */
        void sendVerificationCode();

        /**
         * 提交修改请求，验证，下一步
         */
        void nextStep();

        /**
         * RecoverContract's version reads the phone and code from fields that only nextStep sets,
         * so callers go through nextStep rather than calling this directly.
         */
        void resetPassword();
    }
}
