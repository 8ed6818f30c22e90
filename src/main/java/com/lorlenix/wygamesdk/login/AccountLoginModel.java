package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.AccountParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class AccountLoginModel implements LoginModel {

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        AccountDao.insert(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(),
                accountInfo.getPhone());
    }

    public void requestLogin(String account, String password, String type, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().login(AccountParams.getInstance().build("", "", account, password, type, "", "", "", "", null), type, callback);
    }

    @Override
    public boolean isAccountEmpty() {
        Cursor cursor = AccountDao.query();
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    @Override
    public AccountInfo loadAccount() {
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        cursor.moveToFirst();
        AccountInfo accountInfo = cursor.toAccountInfo();
        cursor.close();
        return accountInfo;
    }
}
