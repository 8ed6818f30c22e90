/*
 * Local storage and network access for the switch-account screen. It reads saved accounts out of
 * AccountDao into a list and saves or deletes single rows. Account/password logins go to
 * RetrofitUtils, and the result is delivered to the caller's observer.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class AccountDataSourceImpl implements SwitchAccountContract.SwitchAccountModel {

    @Override
    public List<AccountInfo> loadAccounts() {
        // Walks the cursor from the first row to past the last, so an empty table yields an empty
        // list. The finally block closes the cursor even if reading a row throws.
        List<AccountInfo> accountList = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                accountList.add(cursor.getAccountInfo());
            }
        } finally {
            cursor.close();
        }
        return accountList;
    }

    @Override
    public void saveAccount(AccountInfo info) {
        AccountDao.save(info.getUid(), info.getAccount(), info.getPwd(), info.getToken(), info.getLoginType(), info.getPhone());
    }

    @Override
    public void removeAccount(String uid) {
        // The uid is passed as the argument for the ? placeholder rather than joined into the
        // selection text.
        AccountDao.delete("uid = ?", new String[]{uid});
    }

    @Override
    public void login(String account, String pwd, String type, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build("","",account, pwd, type, "", "", "", "",null),
                type, observer);

    }

}
