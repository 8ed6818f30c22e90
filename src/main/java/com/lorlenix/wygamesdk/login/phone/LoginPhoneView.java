package com.lorlenix.wygamesdk.login.phone;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * Same shape as PhoneLoginContract.PhoneView, but resetSendButton takes the place of
 * startCountDown. RxPhoneLoginPresenter is the class that uses this view.
 */
public interface LoginPhoneView extends BaseView<PhoneLoginContract.Presenter> {
    /**
     * 弹出是否要绑定手机的界面
     */
    void showAskBindPhone(AccountInfo accountInfo,String bindType);
    /**
     * 弹出实名制的界面
     *
     * @param accountInfo
     */
    void showRealName(AccountInfo accountInfo,boolean isForceBind);

    /**
     * 获取用户输入的电话号码
     *
     * @return 电话号码
     */
    String getPhoneNum();

    /**
     * 显示一个消息
     *
     * @param message 需要显示的消息
     */
    void showMessage(String message);

    /**
     * 显示一个警告
     *
     * @param message 警告的内容
     */
    void showWarning(String message);

    void resetSendButton();

    /**
     * 获取用户输入的验证码
     *
     * @return 用户输入的验证码
     */
    String getVerificationCode();

    void showUserPrivacy();
}
