/*
 * Contract for the phone register screen: the view adds nothing to BaseView, and the presenter
 * requests a code, logs in with a code, or logs in by number alone.
 */
package com.lorlenix.wygamesdk.login.phone.register;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

/**
 * description: 手机号注册/登录交互契约接口
 **/
public interface PhoneRegisterContract {

    interface RegisterView extends BaseView {
    }

    interface RegisterPresenter extends BasePresenter {
        void loginWithCode();

        /**
         * 描述: 请求验证码
         **/
        void requestCode(String phoneNum);

        /**
         * 描述: 自动登录
         */
        void login(String phoneNum);
    }
}
