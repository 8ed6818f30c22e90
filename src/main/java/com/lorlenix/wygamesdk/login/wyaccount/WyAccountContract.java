package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface WyAccountContract {
    interface View extends BaseView<Presenter> {
        String getAccount();

        String getPassword();

        void showMessage(String message);

        void onInputValid();

        void hideLoading();

        void finishLogin();

        void showVerifyPage(AccountInfo accountInfo, String action);

        void showRealNameVerify(AccountInfo accountInfo, boolean required);
    }

    interface Presenter extends BasePresenter {
        void validateInput();

        void submitAccount(boolean isLogin);
    }

    interface Model {
        void login(String account, String pwd, Observer<ResponseBody> observer);

        void register(String account, String pwd, Observer<ResponseBody> observer);

        void saveLoginInfo(String uid, String account, String pwd, String token, String loginType, String phone);
    }
}
