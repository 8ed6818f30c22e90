package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * 首次登录页：各登录方式的入口
 */
public class FirstLoginPresenter implements BasePresenter {
    private FirstLoginFragment view;
    private FirstLoginModel model;

    public FirstLoginPresenter(FirstLoginFragment view, FirstLoginModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    /**
     * 一键登录可用时显示入口；登录窗口刚打开时直接走一键登录
     */
    @Override
    public void start() {
        view.showFastLoginButton(model.isFastLoginAvailable());
        if (view.isFirstOpen() && model.isFastLoginAvailable()) {
            view.startFastLogin();
        }
    }

    /**
     * 从切换账号页进来时返回切换账号页
     */
    public void onBack() {
        AccountInfo info = model.loadAccount();
        if (info != null) {
            view.showSwitchAccount(info);
        }
    }
}
