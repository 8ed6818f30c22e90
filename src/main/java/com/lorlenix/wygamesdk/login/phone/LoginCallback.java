/*
 * Handles the server reply to a phone login as an RxJava observer. onNext casts each item to an
 * OkHttp ResponseBody, reads it as text and parses it into a ResultLoginBody. An ok reply that
 * carries a user becomes an AccountInfo, which goes first to the presenter's login dispatch and
 * then to saveLoginResult together with the phone number. Every other outcome shows a toast
 * through presenter.view2, and so does a failed request in onError. onSubscribe and onComplete are
 * empty.
 */
package com.lorlenix.wygamesdk.login.phone;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class LoginCallback implements Observer {
    final RxPhoneLoginPresenter presenter;
    /**
     * Phone number entered for this login, stored alongside the saved login result.
     */
    final String phoneNum;

    LoginCallback(RxPhoneLoginPresenter presenter, String phoneNum) {
        this.presenter = presenter;
        this.phoneNum = phoneNum;
    }

    public void onSubscribe(Disposable d) {
    }

    /**
     * Any exception while reading or parsing, including a missing status field, falls to the catch
     * block and shows the generic network-failure message.
     */
    public void handleLoginResponse(ResponseBody rb) {
        try {
            String value = ResponseUtils.read(rb);
            ResultLoginBody baseResultBodyBean = DataUtils.fromJson(value, ResultLoginBody.class);

            if (baseResultBodyBean != null) {
                if (baseResultBodyBean.getStatus().equals("ok")) {

                    if (baseResultBodyBean.getUser() != null) {
                        // When created is "1", the fusion register hook fires with "mobile" before
                        // the account is dispatched; any other value skips it.
                        if (baseResultBodyBean.getUser().getCreated().equals("1")){
                            FusionUtil.getInstance().fusionRegister("mobile");
                        }

                        // The login-type label comes from a string resource, the sixth argument is
                        // always empty, and the timestamp is the moment the reply was handled.
                        AccountInfo accountInfo = new AccountInfo(baseResultBodyBean.getUser().getId(),
                                baseResultBodyBean.getUser().getName(),
                                baseResultBodyBean.getUser().getPassword(),
                                baseResultBodyBean.getUser().getToken(),
                                ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")),
                                "",
                                System.currentTimeMillis());
                        presenter.dispatchLoginActions(accountInfo, baseResultBodyBean);

                        // Saving runs after dispatch and uses the same user fields plus phoneNum.
                        presenter.saveLoginResult(baseResultBodyBean.getUser().getId(),
                                baseResultBodyBean.getUser().getName(),
                                baseResultBodyBean.getUser().getPassword(),
                                baseResultBodyBean.getUser().getToken(),
                                phoneNum);


                    } else {
                        presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                    }
                } else {
                    // A non-ok status logs and shows the server's own errmsg instead of a local
                    // string.
                    LogUtils.log(baseResultBodyBean.getErrmsg());
                    presenter.view2.showMessage(baseResultBodyBean.getErrmsg());
                }
            } else {
                presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
        }
    }

    public void onNext(Object t) {
        handleLoginResponse((ResponseBody) t);
    }

    public void onError(Throwable e) {
        presenter.view2.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
    }

    public void onComplete() {
    }
}
