/*
 * Groups the three roles of the switch-account screen. SwitchLoggedinAccountFragment implements
 * the view, AccountDataSource the presenter and SwitchAccountModel the model. The presenter calls
 * the model and reports back only through view methods. The model's login passes the raw
 * ResponseBody to the given Observer and leaves parsing to the presenter.
 */
package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

import okhttp3.ResponseBody;

public interface SwitchAccountContract {

    interface SwitchAccountView extends BaseView<SwitchAccountPresenter> {

        void showBindPhone(AccountInfo accountInfo, String bindAction);

        void showRealName(AccountInfo accountInfo, boolean isForce);

        void showToast(String msg);

        void showAccountList(List<AccountInfo> accounts);

        void onLoginFlowEnd();

        void hideLoading();
    }

    interface SwitchAccountModel {

        List<AccountInfo> loadAccounts();

        void saveAccount(AccountInfo accountInfo);

        /**
         * 删除账号
         */
        void removeAccount(String uid);

        /**
         * The shown implementation passes loginType both into the request parameters and to the
         * client call.
         */
        void login(String accountOrPhone, String pwdOrSmsCode, String loginType, Observer<ResponseBody> observer);
    }

    interface SwitchAccountPresenter extends BasePresenter {

        void loadAccounts();

        void loginWithAccount(AccountInfo accountInfo);

        void removeAccount(String uid);
    }
}
