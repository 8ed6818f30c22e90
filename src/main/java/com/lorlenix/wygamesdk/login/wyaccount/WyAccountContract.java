/*
 * Groups the account login screen's view, presenter and model types. The model works
 * asynchronously, reporting each login or registration through an RxJava Observer of the raw
 * response body.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface WyAccountContract {
    interface View extends WyAccountLoginView {
    }

    interface Presenter extends WyAccountPresenter {
    }

    interface Model {
        void login(String account, String pwd, Observer<ResponseBody> observer);

        void register(String account, String pwd, Observer<ResponseBody> observer);

        void saveLoginInfo(String uid, String account, String pwd, String token, String loginType, String phone);
    }
}
