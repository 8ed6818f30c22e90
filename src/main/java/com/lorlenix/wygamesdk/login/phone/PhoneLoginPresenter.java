/*
 * Drives the phone login. It checks the view's input, asks the model to send the SMS code or to
 * log in, and turns the JSON reply into view actions. A send-code reply with status ok starts the
 * countdown and shows a notice. A login reply with status ok and a user builds an AccountInfo,
 * picks the next screen from the reply's action list, then stores the account and reports success
 * to the SDK login callback. Transport errors, parse exceptions and other statuses all end in a
 * toast.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class PhoneLoginPresenter implements PhoneLoginContract.Presenter {
    private PhoneLoginContract.Model model;
    private PhoneLoginContract.PhoneView view;

    /**
     * Registers itself on the view while being constructed, so the view's clicks reach this
     * presenter as soon as the object exists.
     */
    public PhoneLoginPresenter(@NonNull PhoneLoginContract.PhoneView phoneView, @NonNull PhoneLoginContract.Model model) {
        this.model = model;

        this.view = phoneView;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void sendVerificationCode() {
        // There is no separate empty check here, unlike login; the string goes straight to
        // isPhoneNumber, and a failure returns before any request is made.
        final String phone = view.getPhoneNum();
        if (!ResourceLookup.isPhoneNumber(phone)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        model.sendSmsCode(phone, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                // Each reply body goes to handleResponse; onSubscribe ignores the Disposable, so
                // this presenter keeps no handle to cancel the request.
                handleResponse(value);
            }

            // Transport errors show the send-error message, and the countdown never starts.
            @Override
            public void onError(Throwable e) {
                view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResponseBody responseBody) {
                try {
                    // The body is read to a string and parsed into ResultSmsCodeBody; a null
                    // result, or any exception while reading, parsing or updating the view, shows
                    // the send-error message.
                    ResultSmsCodeBody resultSmsCodeBody = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        // The literal status ok is the only success; any other status logs the
                        // server's errmsg and shows it as the toast.
                        if (resultSmsCodeBody.getStatus().equals("ok")) {

                            // The countdown starts only after the server confirms, so a rejected
                            // number leaves the button enabled for another try.
                            view.startCountDown();

                            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_sent", "string")));
                        } else {
                            LogUtils.log(resultSmsCodeBody.getErrmsg());
                            view.showMessage(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                       view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("verification_code_send_error", "string")));
                }
            }
        });
    }

    @Override
    public void login() {
        final String phone = view.getPhoneNum();
        // Checks run in order, empty phone, bad format, then empty code, and the first failure
        // returns with its own message; phone problems go through showWarning, and a missing code
        // goes through showMessage.
        if (TextUtils.isEmpty(phone)) {
            view.showWarning(ResourceLookup.getString(ResourceLookup.getResourceId("phone_number_can_not_be_empty", "string")));
            return;
        }
        if (!ResourceLookup.isPhoneNumber(phone)) {
           view.showWarning(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        String code = view.getVerificationCode();
        if (TextUtils.isEmpty(code)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_verification_code", "string")));
            return;
        }
        // phone is final so the anonymous Observer can hand it to saveLoginResult after the reply.
        model.login(phone, code, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResponseBody responseBody) {
                try {
                    // Same read-and-parse step as for the SMS reply; any exception along the way
                    // ends in the network-failure message.
                    ResultLoginBody resultLoginBody = DataUtils.fromJson(ResponseUtils.read(responseBody), ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            // Status ok without a user object is treated as a failure and shows
                            // the network message.
                            if (resultLoginBody.getUser() != null) {

                                // created equal to 1 reports a new registration to FusionUtil with
                                // type mobile before the account is built.
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("mobile");
                                }

                                // Stamps the account with the phone-code login type and the
                                // current time in milliseconds; the sixth argument is left empty.
                                AccountInfo accountInfo = new AccountInfo(
                                        resultLoginBody.getUser().getId(),
                                        resultLoginBody.getUser().getName(),
                                        resultLoginBody.getUser().getPassword(),
                                        resultLoginBody.getUser().getToken(),
                                        ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")), "",
                                        System.currentTimeMillis()
                                );
                                // Order matters: the next screen is chosen from the actions before
                                // the account is saved and the SDK login callback fires.
                                dispatchLoginActions(accountInfo, resultLoginBody);
                                saveLoginResult(
                                        resultLoginBody.getUser().getId(),
                                        resultLoginBody.getUser().getName(),
                                        resultLoginBody.getUser().getPassword(),
                                        resultLoginBody.getUser().getToken(),
                                        phone
                                );
                            }else {
                                view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                            }
                        } else {
                            LogUtils.log(resultLoginBody.getErrmsg());
                            view.showMessage(resultLoginBody.getErrmsg());
                        }
                    } else {
                        view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("login_fail_please_check_network", "string")));
                }
            }
        });
    }

    /**
     * 调度登录返回的动作
     *
     * @param accountInfo 登录成功的用户信息
     */
    private void dispatchLoginActions(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // Folds the reply's actions into one key. A mobile action gives mobile, or mobile_must
        // when force is 1, and a real_name action gives real_name or real_name_must in the same
        // way. When both are present they are joined with an ampersand: mobile with force 1 plus
        // real_name with force 0 gives mobile_must&real_name. A later action of the same type
        // overwrites an earlier one.
        String loginActionKey = "";
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        boolean isBind = false;
        String mobile = "";
        String realName = "";
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions resulLoginActions : actions) {
                // subscribe is tested on its own and only sets the subscribe flag; it never adds
                // anything to the key.
                if (resulLoginActions.getType().equals("subscribe")) {
                    isBind = true;
                }
                if (resulLoginActions.getType().equals("mobile")) {
                    mobile = "mobile";
                    if (resulLoginActions.getForce().equals("1")) {
                        mobile = "mobile_must";
                    }
                } else if (resulLoginActions.getType().equals("real_name")) {
                    realName = "real_name";
                    if (resulLoginActions.getForce().equals("1")) {
                        realName = "real_name_must";
                    }
                }
            }
            if (!mobile.equals("") && !realName.equals("")) {
                loginActionKey = mobile + "&" + realName;
            } else {
                if (mobile.equals("")&&realName.equals("")){
                    loginActionKey = "";
                }else {
                    loginActionKey = mobile + realName;
                }
            }
        }
        // Written on every dispatch, so a reply without a subscribe action sets the global flag
        // back to false.
        SdkConfig.subscribe = isBind;
        // A null or empty action list, or one with no mobile or real_name entry, goes straight to
        // the privacy step.
        if (loginActionKey.equals("")) {
            view.showUserPrivacy();
            return;
        }

        switch (loginActionKey) {
            case "real_name":
                //是否绑定了实名
                view.showRealName(accountInfo, false);
                break;
            case "real_name_must":
                //是否绑定了实名且不能取消
                view.showRealName(accountInfo, true);
                break;
            case "mobile":
                //是否提示了过绑定手机且勾选了一天内不提示
                if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                    long currentTime = System.currentTimeMillis();
                    long lastTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                    if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
                        view.showAskBindPhone(accountInfo, "mobile");
                    } else {
                        view.showUserPrivacy();
                    }
                } else {
                    view.showAskBindPhone(accountInfo, "mobile");
                }

                break;
            case "mobile_must":
                //是否提示了过绑定手机且不能跳过
                view.showAskBindPhone(accountInfo, "mobile_must");
                break;
            // Same 24-hour rule as mobile, but when the phone prompt is skipped the flow moves to
            // the optional real-name screen rather than the privacy step.
            case "mobile&real_name":
                if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                    long currentTime = System.currentTimeMillis();
                    long lastTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                    if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
                        view.showAskBindPhone(accountInfo, "mobile&real_name");
                    } else {
                        view.showRealName(accountInfo, false);
                    }
                } else {
                    view.showAskBindPhone(accountInfo, "mobile&real_name");
                }
                break;
            // As above, except that a skipped phone prompt leads to the real-name screen in its
            // forced form.
            case "mobile&real_name_must":
                if (SpUtils.getInstance().getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), false)) {
                    long currentTime = System.currentTimeMillis();
                    long lastTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                    if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
                        view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                    } else {
                        view.showRealName(accountInfo, true);
                    }
                } else {
                    view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                }
                break;
            // A forced phone binding ignores the no-remind setting, and the whole key is passed to
            // the bind screen unchanged.
            case "mobile_must&real_name":
                view.showAskBindPhone(accountInfo, "mobile_must&real_name");
                break;
            case "mobile_must&real_name_must":
                view.showAskBindPhone(accountInfo, "mobile_must&real_name_must");
                break;
            // Each key the loop above can build has its own case, so that loop never leads here.
            default:
                view.showUserPrivacy();
                break;

        }
    }

    /**
     * 保存登录的结果
     *
     * @param idNum    登录的用户id
     * @param userName 登录用户名
     * @param password 密码
     * @param token    token
     */
    private void saveLoginResult(String idNum, String userName, String password, String token,String phone) {
        // SdkConfig.token is set whether or not a login callback is registered, while
        // SdkConfig.account is set only together with the callback call.
        LoginInfo loginInfo = new LoginInfo(idNum, token);

        SdkConfig.token = token;
        // The password goes through Md5Utils.encrypt before the model stores it, and the login
        // type string marks the record as a phone-code login.
        model.saveLoginInfo(idNum, userName, Md5Utils.encrypt(password), token, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")),phone);
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = userName;
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
    }
}
