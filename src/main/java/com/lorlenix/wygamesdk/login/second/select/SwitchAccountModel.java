/*
 * Model for the switch-account screen. The account list lives in a local store reached through
 * AccountDao and read through AccountCursor, and login goes through the shared RetrofitUtils
 * client. Loading, saving and removing run synchronously. Login reports its result only through
 * the Observer it is given.
 */
package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class SwitchAccountModel implements SwitchAccountContract.SwitchAccountModel {

    @Override
    public List<AccountInfo> loadAccounts() {
        // Rows are copied into the list in cursor order. The finally block closes the cursor even
        // if reading a row throws.
        List<AccountInfo> accounts = new ArrayList<>();
        AccountCursor accountCursor = new AccountCursor(AccountDao.query());

        try {
            accountCursor.moveToFirst();
            while (!accountCursor.isAfterLast()) {
                accounts.add(accountCursor.getAccountInfo());
                accountCursor.moveToNext();
            }
        } finally {
            accountCursor.close();
        }

        return accounts;
    }

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        AccountDao.save(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(), accountInfo.getPhone());
    }

    @Override
    public void removeAccount(String uid) {
        // Deletes every row whose uid column equals the argument.
        AccountDao.delete("uid = ?", new String[]{ uid });
    }

    @Override
    public void login(String accountOrPhone, String pwdOrSmsCode, String loginType, Observer<ResponseBody> observer) {
        // The account, password and login type fill the third to fifth builder positions, and the
        // other fields are empty strings or null.
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build(
                "", "", accountOrPhone, pwdOrSmsCode, loginType,
                "", "", "", "", null
        ), loginType, observer);
    }
}
