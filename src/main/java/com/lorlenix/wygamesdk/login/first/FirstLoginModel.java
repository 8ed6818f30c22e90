package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;

public class FirstLoginModel {

    /**
     * 一键登录环境检测已通过
     */
    public boolean isFastLoginAvailable() {
        return FastLoginManager.getInstance().tokenVerified;
    }

    /**
     * 最近登录的账号，没有则为 null
     */
    public AccountInfo loadAccount() {
        AccountInfo info = null;
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        if (cursor.moveToFirst()) {
            info = cursor.getAccountInfo();
        }
        cursor.close();
        return info;
    }
}
