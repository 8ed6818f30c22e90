/*
 * Declares the three roles of the SMS-code phone login. The view supplies the typed phone number
 * and code and opens follow-up screens. The presenter reacts to the send-code and login actions.
 * The model issues the network requests and stores the account. The presenter reads input from the
 * view, passes it to the model along with an RxJava Observer, and drives the view again from the
 * parsed reply.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

public interface PhoneLoginContract {
    /**
     * Implemented by PhoneLoginFragment, which does the screen work the presenter asks for.
     */
    interface PhoneView extends BaseView<Presenter> {
        /**
         * 弹出是否要绑定手机的界面
         */
        void showAskBindPhone(AccountInfo accountInfo, String bindType);
        /**
         * 弹出实名制的界面
         *
         * @param accountInfo
         */
        void showRealName(AccountInfo accountInfo, boolean isForceBind);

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

        /**
         * 开始倒计时
         */
        void startCountDown();

        /**
         * 获取用户输入的验证码
         *
         * @return 用户输入的验证码
         */
        String getVerificationCode();

        void showUserPrivacy();
    }

    interface Presenter extends BasePresenter {
        /**
         * 发送验证码到用户的手机上
         */
        void sendVerificationCode();

        /**
         * 进行登录
         */
        void login();

    }


    interface Model {
        /**
         * Replies come back through the Observer's onNext or onError, so the caller has to handle
         * both paths.
         */
        void sendSmsCode(String phone, Observer<ResponseBody> loginCallback);

        void login(String phone, String code, Observer<ResponseBody> loginCallback);

        /**
         * The presenters pass a hashed password here, not the typed one.
         */
        void saveLoginInfo(String userId, String userName, String password, String token, String loginType,String phone);
    }
}
