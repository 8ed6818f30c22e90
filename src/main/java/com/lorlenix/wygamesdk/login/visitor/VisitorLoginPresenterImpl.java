package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.ResourceIdUtils;

/**
 * Response handling lives in separate observer classes. They reach back through the
 * package-visible view field and these package-private handlers.
 */
public class VisitorLoginPresenterImpl implements VisitorTokenPresenter {

    /**
     * 视图 View
     */
    VisitorLoginView view;
    /**
     * 数据获取 Model
     */
    private VisitorModelImpl model;

    public VisitorLoginPresenterImpl(VisitorLoginView view, VisitorModelImpl model) {
        this.view = view;
        this.model = model;
        // Registers with the view in the constructor, as the view expects a presenter right away.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    public void visitorLogin() {
        // Each request gets a new observer bound to this presenter.
        model.requestVisitorLogin(new VisitorLoginObserver(this));
    }

    @Override
    public void loginWithAccount(final AccountInfo accountInfo) {
        model.requestTokenCheck(
                accountInfo.getUid(),
                accountInfo.getAccount(),
                accountInfo.getPwd(),
                new TokenCheckObserver(this,accountInfo));
    }

    @Override
    public void loginWithWxCode(String wechatCode) {
        model.requestWechatLogin(wechatCode, new WechatLoginObserver(this));
    }

    /**
     * The token goes into SdkConfig before the saved account is updated and the view is told.
     */
    final void onTokenLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        SdkConfig.token = resultLoginBody.getUser().getToken();
        model.updateAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
        view.showTokenLoginSuccess(accountInfo, resultLoginBody);
    }

    /**
     * Saved under the WeChat login type with the password through DataUtils.encrypt. Success is
     * reported through the same view call as a token login.
     */
    final void onWechatLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        SdkConfig.token = resultLoginBody.getUser().getToken();
        String account = resultLoginBody.getUser().getName();
        String pwd = resultLoginBody.getUser().getPassword();
        model.saveAccount(resultLoginBody.getUser().getId(),
                account,
                DataUtils.encrypt(pwd),
                resultLoginBody.getUser().getToken(),
                ResourceIdUtils.getString(ResourceIdUtils.getIdentifier("wy_login_type_wx", "string")),
                "");
        view.showTokenLoginSuccess(accountInfo, resultLoginBody);
    }

    /**
     * The server-issued name and plain password go to the view before the account is saved. Only
     * the saved password goes through DataUtils.encrypt.
     */
    final void onAccountLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        SdkConfig.token = resultLoginBody.getUser().getToken();
        String account = resultLoginBody.getUser().getName();
        String pwd = resultLoginBody.getUser().getPassword();
        view.showWechatLoginStart(account);
        view.showError(pwd);
        model.saveAccount(resultLoginBody.getUser().getId(),
                account,
                DataUtils.encrypt(pwd),
                resultLoginBody.getUser().getToken(),
                ResourceIdUtils.getString(ResourceIdUtils.getIdentifier("login_type_visitor", "string")),
                "");
        view.showAccountLoginSuccess(accountInfo, resultLoginBody);
    }
}
