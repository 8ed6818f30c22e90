/*
 * Declares the screen callbacks that VisitorLoginPresenterImpl and its observers call: progress
 * and success notices, a text message, and two failure endings.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

public interface VisitorLoginView extends BaseView<VisitorContract.VisitorPresenter> {

    void showAccountLoginStart(AccountInfo accountInfo);

    void showTokenLoginSuccess(AccountInfo accountInfo, ResultLoginBody resultLoginBody);

    void showWechatLoginStart(String wechatCode);

    void showMessage(String message);

    void showError(String tips);

    void showAccountLoginSuccess(AccountInfo accountInfo, ResultLoginBody resultLoginBody);

    /**
     * Ends a failed visitor login; showLoginFailed ends the token and wx paths.
     */
    void showLoginFailedRetry();

    void showLoginFailed();
}
