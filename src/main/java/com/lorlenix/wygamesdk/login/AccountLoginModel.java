/*
 * Stores and reads the local account record through AccountDao, and sends account-and-password
 * logins through RetrofitUtils as the model behind the login presenter. Each DAO query is opened
 * and closed within a single call, so no cursor outlives the method that made it.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class AccountLoginModel implements LoginContract.LoginModel {

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        AccountDao.save(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(),
                accountInfo.getPhone());
    }

    public void login(String account, String password, String type, Observer<ResponseBody> callback) {
        // Only the account, password and type are filled in. The other request fields go as empty
        // strings with a null last argument, and the type is passed again to choose the login
        // call.
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build("", "", account, password, type, "", "", "", "", null), type, callback);
    }

    @Override
    public boolean hasNoAccount() {
        Cursor cursor = AccountDao.query();
        int count = cursor.getCount();
        cursor.close();
        // An empty table (count 0) reports true, which is the case where the presenter's start
        // shows the first-login screen.
        return count <= 0;
    }

    @Override
    public AccountInfo loadAccount() {
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        // Only the first row of the query is turned into an AccountInfo, so when several accounts
        // are stored, the query's ordering decides which one loads.
        cursor.moveToFirst();
        AccountInfo accountInfo = cursor.getAccountInfo();
        cursor.close();
        return accountInfo;
    }
}
