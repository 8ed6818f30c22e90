/*
 * Declares the three roles of the visitor login screen. A presenter starts a fresh, saved-account
 * or code-based login. A view shows credentials, routes the user after success and shows messages.
 * A model performs the network logins and writes account rows, with replies reaching callers as
 * raw ResponseBody through an RxJava Observer.
 */
package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

import okhttp3.ResponseBody;

public interface VisitorContract {

    interface VisitorPresenter extends BasePresenter {

        void login();

        void loginWithAccount(AccountInfo info);

        void loginWithWxCode(String wxCode);

    }

    interface VisitorView extends BaseView<VisitorPresenter> {

        void onLoginResult(AccountInfo accountInfo, ResultLoginBody loginBody);

        void showSwitchAccount(AccountInfo info);

        void showAccount(String account);

        void showPwd(String pwd);

        void handleLoginSuccess(AccountInfo info, ResultLoginBody body);

        void checkPrivacyAgreement();

        void showToast(String msg);

        void onRetry();

    }

    interface VisitorModel {

        void login(Observer<ResponseBody> observer);

        /**
         * Token, account and password are all sent in a single request.
         */
        void loginWithToken(String token, String account, String pwd,Observer<ResponseBody> observer);

        void loginWithWxCode(String code,Observer<ResponseBody> observer);

        void saveAccount(String uid, String account, String pwd, String accessToken, String loginType, String phone);

        void updateAccount(String uid, String account);
    }

}
