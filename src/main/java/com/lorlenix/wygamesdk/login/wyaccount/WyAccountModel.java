/*
 * Account model that passes login and register to the inherited login4 and register2. The class is
 * concrete, so saveLoginInfo must come from AccountRepositoryImpl.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class WyAccountModel extends AccountRepositoryImpl implements WyAccountContract.Model {

    @Override
    public void login(String account, String pwd, Observer<ResponseBody> observer) {
        login4(account, pwd, observer);
    }

    @Override
    public void register(String account, String pwd, Observer<ResponseBody> observer) {
        register2(account, pwd, observer);
    }
}
