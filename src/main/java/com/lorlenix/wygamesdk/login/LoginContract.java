/*
 * Declares the MVP contract for the login dialog. LoginView is the dialog that swaps screens,
 * LoginPresenter drives the login flow, and LoginModel reads and stores local accounts and sends
 * the login request. A presenter is built with a view and a model and registers itself through the
 * view's setPresenter.
 */
package com.lorlenix.wygamesdk.login;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

public interface LoginContract {
    interface LoginView extends BaseView<LoginPresenter> {
        void showFirstLogin();

        void showSwitchAccount(AccountInfo info);

        void showAskBindPhone(AccountInfo info, String key_action_name);

        void showRealName(AccountInfo info, boolean isFouce);

        void showToast(String msg);

        void dismissDelayed();

        void showUserAgreement();

        void showChangePwd();

        void showBindPhone();

        void onAccountCenter();

        void dismissLoggingIn();
    }

    interface LoginPresenter extends BasePresenter {
        //重登录
        void loginWithToken();

        void onRealNameChoice(String tag);

        void onSwitchAccount();

        void onChangePassword();

        void onBindPhone();

        void onUserAgreement();
    }

    interface LoginModel {
        boolean hasNoAccount();

        AccountInfo loadAccount();

        /**
         * action picks the kind of login request; the raw reply body is delivered to observer.
         */
        void login(String username, String pwd, String action, Observer<ResponseBody> observer);

        void saveAccount(AccountInfo info);

    }
}
