/*
 * Implements the login model over AccountDao for locally saved accounts and RetrofitUtils for the
 * network login request.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class LoginModel implements LoginContract.LoginModel {

    @Override
    public void saveAccount(AccountInfo info) {

        AccountDao.save(info.getUid(), info.getAccount(), info.getPwd(), info.getToken(), info.getLoginType(), info.getPhone());
    }

    @Override
    public boolean hasNoAccount() {
        Cursor cursor = AccountDao.query();

        // The cursor is closed right after counting; zero rows means no account has been saved.
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    @Override
    public AccountInfo loadAccount() {

        Cursor cursor = AccountDao.query();

        AccountCursor userCursor = new AccountCursor(cursor);
        // Only the first row returned by AccountDao.query is read.
        userCursor.moveToFirst();
        AccountInfo info = userCursor.getAccountInfo();
        userCursor.close();
        return info;
    }

    @Override
    public void login(String username, String pwd, String action, Observer<ResponseBody> responseObserver) {
        // Only the username, password and action fields of the request parameters are filled; the
        // others are empty strings or null, and action is passed to the request call as well.
        RetrofitUtils.getInstance().login(
                RequestParams.getInstance().build("", "", username, pwd, action, "", "", "", "", null), action, responseObserver);
    }

}
