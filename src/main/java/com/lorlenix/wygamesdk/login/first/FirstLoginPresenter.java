/*
 * Drives the first login screen by choosing which login screen FirstLoginFragment opens next,
 * using the saved accounts FirstLoginModel returns. The constructor wires the presenter into the
 * view, and start then sets up the fast-login entry. The phone and visitor handlers pick a screen
 * depending on whether a matching saved account exists. WeChat login first waits for an
 * authorization code before the view is told to continue.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import standin.WeChatSignInStandIn;

/**
 * 首次登录页：各登录方式的入口
 */
public class FirstLoginPresenter implements BasePresenter {
    private FirstLoginFragment view;
    private FirstLoginModel model;

    public FirstLoginPresenter(FirstLoginFragment view, FirstLoginModel model) {
        this.view = view;
        this.model = model;
        // Registers itself with the view, so callers can create the presenter and drop the
        // reference, as WyAccountRegisterOrLoginFragment does.
        this.view.setPresenter(this);
    }

    /**
     * 一键登录可用时显示入口；登录窗口刚打开时直接走一键登录
     */
    @Override
    public void start() {
        view.showFastLoginButton(model.isFastLoginAvailable());
        // Fast login starts by itself only when both hold; in any later opening the button is
        // shown but the user has to tap it.
        if (view.isFirstOpen() && model.isFastLoginAvailable()) {
            view.startFastLogin();
        }
    }

    /**
     * 从切换账号页进来时返回切换账号页
     */
    public void onBack() {
        // With no saved account the tap does nothing and the screen stays as it is.
        AccountInfo info = model.loadAccount();
        if (info != null) {
            view.showSwitchAccount(info);
        }
    }

    /**
     * 手机号登录：登录过的手机号用验证码登录（验证码登录过的）或再次登录（其他方式登录过的），否则输入手机号登录
     */
    public void onPhoneLogin() {
        AccountInfo info = model.loadPhoneAccount();
        if (info == null) {
            view.showPhoneLogin();
        } else if (info.getLoginType().equals(ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")))) {
            view.showPhoneVerificationLogin(info.getPhone());
        } else {
            view.showPhoneLoginAgain(info.getPhone());
        }
    }

    /**
     * 游客：登录过的游客账号再次登录，否则快速开始
     */
    public void onVisitorLogin() {
        view.showVisitorLogin(model.loadVisitorAccount(), null);
    }

    /**
     * 微信登录：取得微信授权码后登录
     */
    public void onWechatLogin() {
        // The code arrives in a callback, and it is passed as the second argument of
        // showVisitorLogin with a null account.
        WeChatSignInStandIn.requestCode(code -> view.showVisitorLogin(null, code));
    }
}
