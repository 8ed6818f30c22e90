/*
 * Presenter actions for registration: logging in, requesting a code for a phone number, and
 * automatic login by phone number.
 */
package com.lorlenix.wygamesdk.login.phone.register;

import com.lorlenix.wygamesdk.base.BasePresenter;

/**
 * 描述:注册的行为方法
 **/
public interface RegisterActions extends BasePresenter {
    void login();

    /**
     * 描述: 请求验证码
     **/
    void requestCode(String phoneNUm);

    /**
     * 描述: 自动登录
     **/
    void autoLogin(String phoneNum);
}
