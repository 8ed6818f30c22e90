/*
 * Presenter for the visitor login screen behind VisitorLoginView. Each public login method gives
 * the model its own observer class built with this presenter: VisitorLoginObserver,
 * TokenCheckObserver or WechatLoginObserver. Those observers parse the reply and then call back
 * into the package-private onAccountLogin, onTokenLogin or onWechatLogin on success. On failure
 * they call the package-visible view field directly. Each success handler sets the static
 * SdkConfig.token before it calls the model or the view.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class VisitorLoginPresenterImpl implements VisitorContract.VisitorPresenter {

    /**
     * 视图 View
     */
    VisitorLoginView view;
    /**
     * 数据获取 Model
     */
    private VisitorContract.VisitorModel model;

    /**
     * Registers itself with the view, so the view's presenter is set as soon as this object
     * exists; a null view throws here.
     */
    public VisitorLoginPresenterImpl(VisitorLoginView view, VisitorContract.VisitorModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    public void login() {
        // The reply goes to VisitorLoginObserver, whose failures end in showLoginFailedRetry.
        model.login(new VisitorLoginObserver(this));
    }

    @Override
    public void loginWithAccount(final AccountInfo accountInfo) {
        // The same AccountInfo object is given to TokenCheckObserver, which overwrites its uid,
        // token and phone on success.
        model.loginWithToken(
                accountInfo.getUid(),
                accountInfo.getAccount(),
                accountInfo.getPwd(),
                new TokenCheckObserver(this,accountInfo));
    }

    @Override
    public void loginWithWxCode(String wechatCode) {
        // Failures of this path end in showLoginFailed, handled by WechatLoginObserver.
        model.loginWithWxCode(wechatCode, new WechatLoginObserver(this));
    }

    final void onTokenLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // Called from TokenCheckObserver only after it has checked getUser for null. The stored
        // account is updated with the id and the new token instead of being saved again.
        SdkConfig.token = resultLoginBody.getUser().getToken();
        model.updateAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
        view.showTokenLoginSuccess(accountInfo, resultLoginBody);
    }

    /**
     * Saved under the WeChat login type with the password through Md5Utils.encrypt. Success is
     * reported through the same view call as a token login.
     */
    final void onWechatLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // The token is stored globally before the save, so any code reading SdkConfig.token during
        // showTokenLoginSuccess sees the new value.
        SdkConfig.token = resultLoginBody.getUser().getToken();
        String account = resultLoginBody.getUser().getName();
        String pwd = resultLoginBody.getUser().getPassword();
        model.saveAccount(resultLoginBody.getUser().getId(),
                account,
                Md5Utils.encrypt(pwd),
                resultLoginBody.getUser().getToken(),
                ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx", "string")),
                "");
        view.showTokenLoginSuccess(accountInfo, resultLoginBody);
    }

    /**
     * The server-issued name and plain password go to the view before the account is saved. Only
     * the saved password goes through Md5Utils.encrypt.
     */
    final void onAccountLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // Set before the view calls, as in the other two handlers, so the global token is current
        // by the time the view learns of the login.
        SdkConfig.token = resultLoginBody.getUser().getToken();
        String account = resultLoginBody.getUser().getName();
        String pwd = resultLoginBody.getUser().getPassword();
        view.showWechatLoginStart(account);
        view.showError(pwd);
        model.saveAccount(resultLoginBody.getUser().getId(),
                account,
                Md5Utils.encrypt(pwd),
                resultLoginBody.getUser().getToken(),
                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")),
                "");
        // Success is reported through showAccountLoginSuccess, where the token and wx paths share
        // showTokenLoginSuccess.
        view.showAccountLoginSuccess(accountInfo, resultLoginBody);
    }
}
