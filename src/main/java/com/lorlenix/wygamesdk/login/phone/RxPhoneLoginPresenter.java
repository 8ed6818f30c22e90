/*
 * A second presenter for the same phone login, wired to a LoginPhoneView and an RxPhoneLoginModel.
 * It runs the same input checks as PhoneLoginPresenter, but hands replies to separate callback
 * objects: LoginCallback, built with this presenter and the phone number, and SendCodeCallback,
 * built with this presenter. The dispatch and save methods repeat PhoneLoginPresenter's rules;
 * they are final and package-private, so other classes in this package can call them but cannot
 * override them.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.List;

public class RxPhoneLoginPresenter implements PhoneLoginContract.Presenter {

    /**
     * Typed as RxPhoneLoginModel rather than the contract's Model, so the constructor accepts only
     * that class or its subclasses.
     */
    private RxPhoneLoginModel model;
    LoginPhoneView view;
    LoginPhoneView view2;

    /**
     * Binds itself to the view during construction, as PhoneLoginPresenter does.
     */
    public RxPhoneLoginPresenter(@NonNull LoginPhoneView phoneView, @NonNull RxPhoneLoginModel model) {
        this.model = model;

        this.view = phoneView;
        this.view2 = phoneView;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void login() {
        // Checks run in order, empty phone, bad format, then empty code, and the first failure
        // returns before any request.
        final String phone = view.getPhoneNum();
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
        // The callback receives this presenter and the phone number that passed validation.
        model.login(phone, code, new LoginCallback(this, phone));
    }


    @Override
    public void sendVerificationCode() {
        final String phone = view.getPhoneNum();
        // There is no separate empty check here, unlike login.
        if (!ResourceLookup.isPhoneNumber(phone)) {
            view.showMessage(ResourceLookup.getString(ResourceLookup.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        model.sendSmsCode(phone, new SendCodeCallback(this));
    }

    /**
     * 调度登录返回的动作
     *
     * @param accountInfo 登录成功的用户信息
     */
    final void dispatchLoginActions(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // Builds the same key as PhoneLoginPresenter. A lone real_name action with force 1 gives
        // real_name_must and opens the real-name screen that cannot be skipped. A reply whose only
        // action is subscribe leaves the key empty and goes to the privacy step.
        String loginActionKey = "";
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        boolean isBind = false;
        String mobile = "";
        String realName = "";
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions resulLoginActions : actions) {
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
                if (mobile.equals("") && realName.equals("")) {
                    loginActionKey = "";
                } else {
                    loginActionKey = mobile + realName;
                }
            }
        }
        // Overwrites the global flag on every dispatch, including with false.
        SdkConfig.subscribe = isBind;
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
                    // 24*60*60*1000 is 86,400,000 ms. With the no-remind flag set, a stored time
                    // 23 hours old (82,800,000 ms) still suppresses the phone prompt, while one 25
                    // hours old brings it back.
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
            // A skipped phone prompt falls through to the optional real-name screen instead of the
            // privacy step.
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
            // A skipped phone prompt falls through to the forced real-name screen.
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
            // Forced phone binding ignores the no-remind setting in both combined keys.
            case "mobile_must&real_name":
                view.showAskBindPhone(accountInfo, "mobile_must&real_name");
                break;
            case "mobile_must&real_name_must":
                view.showAskBindPhone(accountInfo, "mobile_must&real_name_must");
                break;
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
    final void saveLoginResult(String idNum, String userName, String password, String token, String phone) {
        // Same steps in the same order as PhoneLoginPresenter: set the token, save the record with
        // the hashed password, then set the account and call onSuccess only when a callback is
        // registered.
        LoginInfo loginInfo = new LoginInfo(idNum, token);
        SdkConfig.token = token;
        model.saveLoginInfo(idNum, userName, Md5Utils.encrypt(password), token, ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")), phone);
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = userName;
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
    }
}
